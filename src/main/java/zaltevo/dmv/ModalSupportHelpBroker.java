package zaltevo.dmv;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;

/**
 * The program's help broker over its shipped help set; JavaHelp 2 already shows help from a modal
 * dialog.
 */
public class ModalSupportHelpBroker extends DefaultHelpBroker
{
    public ModalSupportHelpBroker() throws HelpSetException
    {
        // The path resolves relative to this class's package, so the file sits under
        // zaltevo/dmv/help.
        super(new HelpSet(ModalSupportHelpBroker.class.getClassLoader(), ModalSupportHelpBroker.class.getResource("help/dmv.hs")));
    }
}
