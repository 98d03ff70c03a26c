/*
 * Runs the J2PrinterPDFTest program from JUnit on the superclass's shared static pane, printer and
 * frame. Setup starts main on its own thread, closes whatever dialog shows, and waits for main to
 * return. Each test builds an HTML file, reads it through the private readFile and prints it to a
 * temporary PDF on the event thread, then checks the output with PDFBox. closeDialog dismisses
 * modal dialogs opened on the event thread and returns the number of page images they showed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

public class JobsTest extends J2PrinterPDFTest {

	@BeforeClass
	public static void start() throws Exception {
		Thread main = new Thread(() -> main(null));
		main.start();
		closeDialog();
		main.join();
		assertTrue(pane.getText().contains("This page is printed"));
	}

	/** Closes the dialog that shows, answering how many pages it holds (-1: none showed). */
	static int closeDialog() throws Exception {
		// Polls every 200 ms for 50 rounds, about 10 seconds, before answering -1.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(200);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// A page dialog holds a JScrollPane whose view has one label per page, so its
					// component count is the page count; an error dialog holds something else and
					// gives 0.
					Container c = (Container) ((JDialog) w).getContentPane().getComponent(0);
					w.dispose();
					return c instanceof JScrollPane ? ((Container) ((JScrollPane) c).getViewport().getView()).getComponentCount() : 0;
				}
			}
		}
		return -1;
	}

	/** Reads an HTML file of numbered lines and prints it to PDF, on the event thread as the buttons do. */
	static File load(int lines) throws Exception {
		// get waits up to 60 seconds and rethrows any failure in the task wrapped in an
		// ExecutionException.
		FutureTask<File> task = new FutureTask<>(() -> {
			String html = "";
			for (int i = 0; i < lines; i++) {
				html += "line " + i + ".<br>";
			}
			File f = File.createTempFile("test", ".html"), pdf = File.createTempFile("test", ".pdf");
			Files.writeString(f.toPath(), html);
			// readFile is private in the superclass, so it is reached by reflection.
			Method readFile = J2PrinterPDFTest.class.getDeclaredMethod("readFile", String.class);
			readFile.setAccessible(true);
			readFile.invoke(null, f.getPath());
			printer.printToPDF(pdf.getPath());
			return pdf;
		});
		EventQueue.invokeLater(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	@Test
	public void readsHTMLFile() throws Exception {
		load(1);
		assertTrue(pane.getText().contains("line 0."));
	}

	@Test
	public void printsToPDFWithoutCuttingLines() throws Exception {
		try (PDDocument pdf = Loader.loadPDF(load(200))) {
			// With whitespace stripped, the header "Page 3" appears as "Page3".
			String text = new PDFTextStripper().getText(pdf).replaceAll("\\s", "");
			assertTrue(pdf.getNumberOfPages() > 2 && text.contains("Page3"));
			for (int i = 0; i < 200; i++) {
				// A limit of -1 keeps trailing empty parts, so exactly two parts means "line i."
				// occurs once: none is lost or doubled at a page break. "line1." does not match
				// inside "line10." because the dot must follow the number.
				assertEquals(2, text.split("line" + i + "\\.", -1).length);
			}
		}
	}

	@Test
	public void previewsAndDisplaysPages() throws Exception {
		File pdf = load(100);
		int pages = Loader.loadPDF(pdf).getNumberOfPages();
		EventQueue.invokeLater(() -> printer.showPrintPreviewDialog(frame));
		assertEquals(pages, closeDialog());
		EventQueue.invokeLater(() -> printer.displayPDFFile(pdf.getPath()));
		assertEquals(pages, closeDialog());
		// A file that is not a PDF shows an error.
		EventQueue.invokeLater(() -> printer.displayPDFFile("test.html"));
		// The file does not load as a PDF, so the error dialog shows instead of pages.
		assertEquals(0, closeDialog());
	}
}
