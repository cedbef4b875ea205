package be.ac.garvevex.ir.util;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Abstract class for implementing a save action.
 */
public abstract class SaveObjectAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    // file filter
    FileFilter fileFilter;

    public SaveObjectAction() {
        super("Save object...");
    }

    public SaveObjectAction(String name) {
        super(name);
    }

    public SaveObjectAction(String name, FileFilter fileFilter) {
        super(name);
        this.fileFilter = fileFilter;
    }

    public SaveObjectAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Implementation of the save action.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        // If the dialog is cancelled outfile is null; writeObject2File then throws and the error
        // is only printed to System.err.
        File outfile = openFileForSaving(this.fileFilter);
        writeObject2FilePrintErrors(outfile, getObjectToBeSaved());
    }

    /** Creates a file chooser opened at the last save location. */
    public static JFileChooser getJFileChooser() {
        JFileChooser chooser = new JFileChooser();
        String sessionSaveLocation = UserPreferences.getFileSaveLocation();
        // Starts in the directory saved by the previous successful selection.
        chooser.setCurrentDirectory(new File(sessionSaveLocation));
        // remove the default choosable file filters
        chooser.resetChoosableFileFilters();
        // Directories are selectable too, so the returned name may be that of a directory.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        return chooser;
    }

    public static File openFileForSaving() {
        return SaveObjectAction.openFileForSaving("Save", "Choose file");
    }

    public static File openFileForSaving(FileFilter fileFilter) {
        return SaveObjectAction.openFileForSaving("Save", "Choose file",
                fileFilter);
    }

    /**
     * 
     * @param buttonMessage
     *            The text that goes on the Button.
     * @param fileSuffix
     *            Only files with this extension will be selectable.
     * @return null if the Cancel button was pressed, a {@link File} object
     *         otherwise.
     */
    public static File openFileForSaving(String buttonMessage, String fileSuffix) {
        // fileSuffix is turned into a filter that matches that extension only, with an empty
        // description.
        return openFileForSaving(buttonMessage, "Choose file",
                SaveObjectAction.getFileFilter(fileSuffix));
    }

    public static File openFileForSaving(String buttonMessage, String title,
            FileFilter fileFilter) {
        JFileChooser chooser = SaveObjectAction.getJFileChooser();
        chooser.setDialogTitle(title);
        chooser.setApproveButtonText(buttonMessage);
        if (fileFilter != null) {
            chooser.addChoosableFileFilter(fileFilter);
        }

        // Any result other than the approve option is treated as cancelled.
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;

        // file that has been selected
        if (chooser.getSelectedFile() == null)
            return null;
        String name = chooser.getSelectedFile().getName();

        // The selected name is rejoined with the current directory; no extension is added even
        // when a filter is set.
        File outfile = new File(chooser.getCurrentDirectory(), name);
        // save location for next time
        UserPreferences.saveFileSaveLocation(outfile.getParent());
        return outfile;

    }

    public static File saveFileOnDefaultLocation(String fileName) {
        String loc = UserPreferences.getFileSaveLocation();
        // Builds the path only; nothing is created or written.
        File f = new File(loc, fileName);
        return f;
    }

    /**
     * Writes a serializable object to a file.
     * 
     * @param file
     * @param o
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void writeObject2File(File file, Serializable o)
            throws FileNotFoundException, IOException {
        // Null checks run before the stream is opened so an existing file is not truncated for a
        // null argument.
        if (o == null)
            throw new NullPointerException("Object to be written is null.");
        if (file == null)
            throw new NullPointerException("File to be written to is null.");
        FileOutputStream out = new FileOutputStream(file);
        // Closing the object stream also closes the file stream; on a write failure neither is
        // closed here.
        ObjectOutputStream s = new ObjectOutputStream(out);
        s.writeObject(o);
        s.close();
    }

    /**
     * Writes a String to a file.
     * 
     * @param file
     * @param text
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void writeText2File(File file, String text)
            throws FileNotFoundException, IOException {
        if (text == null)
            throw new NullPointerException("Text to be written is null.");
        if (file == null)
            throw new NullPointerException("File to be written to is null.");
        FileWriter writer = new FileWriter(file);
        PrintWriter pw = new PrintWriter(writer);
        pw.print(text);
        // Closing the PrintWriter closes the FileWriter too; the second close has no further
        // effect.
        pw.close();
        writer.close();
    }

    /**
     * 
     * Writes a serializable object to a file, printing any errors on the
     * System.err stream.
     * 
     * @param file
     * @param o
     * @return true if the object was written
     */
    public static boolean writeObject2FilePrintErrors(File file,
            Serializable o) {
        boolean savedOK = false;
        try {
            writeObject2File(file, o);
            savedOK = true;
        } catch (FileNotFoundException fnfe) {
            System.err.println("Saving action error FILE NOT FOUND: "
                    + fnfe.getMessage());
        } catch (IOException ioe) {
            System.err.println("Saving action error IOEXCEPTION: "
                    + ioe.getMessage());
        } catch (Exception e) {
            // Also catches the NullPointerException from a null file or object, so this method
            // never throws.
            System.err.println("Saving action error: " + e.getMessage());
        }
        return savedOK;
    }

    /**
     * Writes a string to a file, printing any errors on the System.err
     * stream.
     * 
     * @param file
     * @param text
     * @return true if the text was written
     */
    public static boolean writeText2FilePrintErrors(File file, String text) {
        boolean savedOK = false;
        try {
            writeText2File(file, text);
            savedOK = true;
        } catch (FileNotFoundException fnfe) {
            System.err.println("Saving action error FILE NOT FOUND: "
                    + fnfe.getMessage());
        } catch (IOException ioe) {
            System.err.println("Saving action error IOEXCEPTION: "
                    + ioe.getMessage());
        } catch (Exception e) {
            System.err.println("Saving action error: " + e.getMessage());
        }
        return savedOK;
    }

    /**
     * Handles the file selection
     * 
     * @param o
     *            object to be written to some file
     * @return always true; errors are only printed
     */
    public static boolean writeObject2File(Serializable o) {
        // Uses a chooser with no file filter.
        File f = openFileForSaving();
        if (f != null) {
            writeObject2FilePrintErrors(f, o);
            return true;
        }
        return true;
    }

    /**
     * Handles the file selection
     * 
     * @param text
     *            text to be written to some file
     * @return always true; errors are only printed
     */
    public static boolean writeText2File(String text) {
        File f = openFileForSaving();
        if (f != null) {
            writeText2FilePrintErrors(f, text);
            return true;
        }
        return true;
    }

    /**
     * Handles the file selection
     * 
     * @param o
     * @param fileFilter
     *            the fileFilter used to define the extension.
     * @return always true; errors are only printed
     */
    public static boolean writeObject2File(Serializable o, String fileFilter) {
        // fileFilter is an extension, not a filter object; it is wrapped via getFileFilter.
        File f = SaveObjectAction.openFileForSaving(getFileFilter(fileFilter));
        if (f != null) {
            writeObject2FilePrintErrors(f, o);
            return true;
        }
        return true;
    }

    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        // The dot must be neither first nor last: ".bashrc" and "a." have no extension, "Pic.PNG"
        // gives "png".
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    public static FileFilter getFileFilter(final String[] s,
            final String d) {
        class CustomFileFilter extends FileFilter {

            // accepted extensions, lowercase without the '.'
            private String[] ext;

            private String description;

            public CustomFileFilter(String[] ext, String d) {
                this.ext = ext;
                this.description = d;
            }

            @Override
            public String getDescription() {
                return description;
            }

            // Accept all directories and all files with one of the extensions.
            @Override
            public boolean accept(File f) {
                // Directories are always accepted so the user can navigate into them.
                if (f.isDirectory()) {
                    return true;
                }
                String extension = SaveObjectAction.getExtension(f);
                boolean b = false;
                // Files without an extension are rejected; the match is exact against the stored
                // strings, so those must be lowercase.
                if (extension != null) {
                    for (int i = 0; i < ext.length; i++)
                        b = b || extension.equals(ext[i]);
                    return b;
                }
                return b;
            }
        }
        ;

        return new CustomFileFilter(s, d);

    }

    public static FileFilter getFileFilter(String[] s) {
        return SaveObjectAction.getFileFilter(s, "");
    }

    public static FileFilter getFileFilter(String s) {
        return SaveObjectAction.getFileFilter((new String[] { s }), "");
    }

    public static FileFilter getFileFilter(String s, String d) {
        return SaveObjectAction.getFileFilter((new String[] { s }), d);
    }

    protected abstract Serializable getObjectToBeSaved();
}
