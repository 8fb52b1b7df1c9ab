package zaltevo.dmv.util;

import javax.swing.SwingUtilities;

/**
 * A thread that runs performOp, then hands done, or handleException when performOp throws, to the
 * event thread, after what performOp itself posted there; an interrupted task hands on neither.
 */
public abstract class BackgroundTask extends Thread
{
    private BackgroundTaskComplete m_Complete;

    public BackgroundTask(BackgroundTaskComplete complete)
    {
        m_Complete = complete;
    }

    public abstract void performOp() throws Exception;

    public void run()
    {
        Runnable result;
        try
        {
            performOp();
            result = new Runnable()
            {
                public void run()
                {
                    m_Complete.done();
                }
            };
        }
        catch (final Exception e)
        {
            // Only Exception is caught: an Error from performOp ends the thread and reaches
            // neither done nor handleException.
            result = new Runnable()
            {
                public void run()
                {
                    m_Complete.handleException(e);
                }
            };
        }
        // An interrupt arriving before this check drops the result, even after a normal end; one
        // arriving after it drops nothing.
        if (!isInterrupted())
        {
            SwingUtilities.invokeLater(result);
        }
    }
}
