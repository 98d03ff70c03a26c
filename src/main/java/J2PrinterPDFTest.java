/*
 * Shows an HTML file in a Swing text pane and sends it through a J2Printer for print preview, PDF
 * output, PDF display and PDF printing. main sets up the printer, wraps the pane in a
 * J2TextPrinter, loads test.html and adds the text printer as a pageable, then builds the frame
 * and wires five buttons to those actions. The static fields hold the one printer, text printer,
 * frame and pane that the listeners and helpers all share. getFileName carries the last chosen
 * directory from one file dialog to the next.
 */
import com.wildcrest.j2printerworks.J2Printer;
import com.wildcrest.j2printerworks.J2TextPrinter;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class J2PrinterPDFTest {

    static J2TextPrinter textPrinter;
    static J2Printer     printer;
    static JFrame        frame;
    static JTextPane     pane;
	
	public static void main(String[] args) {

		JOptionPane.showMessageDialog(null,
		"To use the \"Print to PDF File\" function, you need to:" + 
		"\n1) download the iText jar from http://www.lowagie.com/iText" +
		"\n2) rename to itext.jar and copy into same folder as J2PrinterPDFTest.jar" + 
		"\n\nTo use the \"Display PDF File\" and \"Print PDF File\" functions, you also need to:" + 
		"\n3) be running on Windows" + 
		"\n4) have Adobe Acrobat Reader installed on your system",
			"J2PrinterPDFTest", JOptionPane.INFORMATION_MESSAGE);
		printer = new J2Printer();
		printer.setLeftMargin(.25);
		printer.setRightMargin(.25);
		printer.setTopMargin(.25);
		printer.setBottomMargin(.25);
		printer.setPrintPreviewScale(1.0);
			
		pane = new JTextPane();
		// The text printer must exist before readFile runs, because readFile ends by handing the
		// reloaded pane back to it.
		textPrinter = new J2TextPrinter(pane);
		readFile("test.html");

		textPrinter.setCloningUsed(false);
		printer.addPageable(textPrinter);
		printer.setHeaderStyle(1);

		frame = new JFrame("J2PrinterPDFTest");
		// This comes after the frame is built, because the printer needs a frame to parent its
		// dialogs.
		printer.setParentFrame(frame);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
		JPanel panel = new JPanel();
		JButton b0 = new JButton("Read .HTML file");
		JButton b1 = new JButton("Print Preview");
		JButton b2 = new JButton("Print to PDF File");
		JButton b3 = new JButton("Display PDF File");
		JButton b4 = new JButton("Print PDF File");
		panel.add(b0);
		panel.add(b1);
		panel.add(b2);
		panel.add(b3);
		panel.add(b4);
		frame.getContentPane().add(panel, BorderLayout.SOUTH);
		// The window is placed at 25,25 and sized 750 by 900 pixels.
		frame.setBounds(25,25,750,900);
		frame.setVisible(true);

		b0.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					openHTMLFile();
				}
			}
		);
		
		b1.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					printer.showPrintPreviewDialog(frame);
				}
			}
		);

		b2.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// A null name means the dialog was cancelled, so no PDF is written.
					String fileName = getFileName("Write", "*.pdf", "Specify PDF output file", "out.pdf");
					if (fileName != null) {
						printer.printToPDF(fileName);
					}
				}
			}
		);

		b3.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					String fileName = getFileName("Read", "*.pdf", "Open PDF file to display", "out.pdf");
					if (fileName != null) {
						printer.displayPDFFile(fileName);
					}
				}
			}
		);

		b4.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					String fileName = getFileName("Read", "*.pdf", "Open PDF file to print", "out.pdf");
					if (fileName != null) {
						printer.printPDFFile(fileName);
					}
				}
			}
		);

		frame.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent ev) {
					// A JFrame only hides itself on close by default, so this ends the JVM to stop
					// the program.
					System.exit(0);
				}
			}
		);
	}

    /**
     * This starts at the working directory and changes only when the user picks a file, so a
     * cancelled dialog leaves it as it was.
     */
    static String rememberDir = ".";
    
    /**
     * A type of "Read", in any letter case, opens a load dialog; any other value opens a save
     * dialog. The result is the chosen directory joined to the file name, or null if the dialog
     * was cancelled.
     */
    private static String getFileName(String type, String description, String title, String filename) {
        FileDialog fileDialog = new FileDialog(frame);
        if (type.equalsIgnoreCase("Read")) {
            fileDialog.setMode(FileDialog.LOAD);
        } else {
            fileDialog.setMode(FileDialog.SAVE);
        }
        fileDialog.setDirectory(rememberDir);
        fileDialog.setFile(filename);
        fileDialog.setTitle(title);
        fileDialog.setVisible(true);
		String path = fileDialog.getDirectory();
		String file = fileDialog.getFile();
        // The dialog gives no file name when the user cancels.
        if (file == null) {
            return null;
        }
        rememberDir = path;
        return path + file;
    }

 	private static void openHTMLFile() {
        String fileName = getFileName("Read", "*.html; *.htm", "Open HTML file", "fileToBeRead.html");
        if (fileName != null) {
            readFile(fileName);
        }
        // The frame repaints even when no file was chosen.
        frame.repaint();
	}

    private static void readFile(String fileName) {
        // Load HTML documents synchronously.
        pane.setEditorKit(new HTMLEditorKit() {
            public Document createDefaultDocument() {
                Document doc = super.createDefaultDocument();
                ((HTMLDocument) doc).setAsynchronousLoadPriority(-1);
                return doc;
            }
        });
        pane.setContentType("text/html");
        try {
            // On a bad path or a read error, the exception is printed and the method still goes on
            // to pass the pane to the text printer.
            pane.setPage(new File(fileName).toURL());
        } catch (Exception e) {
            System.out.println("Exception reading file: " + e);
            e.printStackTrace();
        }
        textPrinter.setPane(pane);
    }

}
