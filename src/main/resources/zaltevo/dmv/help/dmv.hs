<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
    <title>DMV Help</title>
    <maps>
        <homeID>add_device</homeID>
        <mapref location="map.jhm"/>
    </maps>
</helpset>
