package zaltevo.dmv;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The program's user-visible texts and icons, read by key from the SalsaResource bundle.
 */
public class SalsaResource
{
    /**
     * Loaded once, when the class loads; getString throws MissingResourceException for an unknown
     * key.
     */
    private static ResourceBundle m_Bundle = ResourceBundle.getBundle("zaltevo.dmv.SalsaResource");

    public static String getString(String key)
    {
        return m_Bundle.getString(key);
    }

    public static char getChar(String key)
    {
        // An empty string for the key throws StringIndexOutOfBoundsException.
        return getString(key).charAt(0);
    }

    /**
     * Loads the icon from the file, relative to cls, that the key's string names.
     */
    public static ImageIcon getIcon(Class cls, String key)
    {
        return new ImageIcon(cls.getResource(getString(key)));
    }
}
