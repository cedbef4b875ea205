/*
 * Shows a read-only text message in a frame that closes itself after a delay. show() lays out and
 * displays the frame, then starts a one-shot Swing timer whose action calls close(); off the event
 * dispatch thread, show() waits on this frame's monitor until close() notifies it.
 */
package be.ac.garvevex.ir.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class JJDisappearingFrame extends JFrame implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * For debugging
     */
    public static void main(String[] argv)
    {
        JJDisappearingFrame dm = new JJDisappearingFrame("Will be shown for 2 seconds", "Notification text\nSecond line", 400, 300);
        dm.show(2000);
        System.out.println("Done");
    }

    private Timer timer;
    private JTextArea textArea;

    public JJDisappearingFrame(String title, String text, int width, int height)
    {
        super(title);

        setPreferredSize(new Dimension(width,height));

        this.textArea = new JTextArea(width, height);
        this.textArea.setText(text);
        this.textArea.setEditable(false);
        // Disabling blocks focus and selection; the disabled text colour keeps the text black
        // instead of greyed.
        this.textArea.setEnabled(false);
        this.textArea.setDisabledTextColor(Color.BLACK);
    }

    /** Shows the frame and, unless called on the event dispatch thread, blocks until it is closed by the timer */
    public synchronized void show(int disappearAfterMilliseconds)
    {
        this.getContentPane().add(this.textArea, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);

        this.timer = new Timer(disappearAfterMilliseconds, this);
        this.timer.setRepeats(false);
        this.timer.start();

        // Waiting here would block the thread that fires the timer, so close() could never run.
        if (SwingUtilities.isEventDispatchThread())
        {
            return;
        }

        try
        {
            // wait() releases the monitor so the synchronized close() can enter and notify; an
            // interrupt returns early with the frame still open.
            wait();
        }
        catch (InterruptedException e)
        {
        }
    }

    public synchronized void close()
    {
        this.timer.stop();
        dispose();
        notify();
    }

    public void actionPerformed(ActionEvent event)
    {
        close();
    }
}
