/*
 * Stand-in for the printing library's J2Printer, written from J2PrinterPDFTest's calls alone:
 * pages its Printables with margins and a "Page n" header into a PDF (iText), and shows or
 * prints PDF files with Apache PDFBox in place of Acrobat Reader.
 */
package com.wildcrest.j2printerworks;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.apache.pdfbox.rendering.PDFRenderer;

public class J2Printer {

	private interface Task {
		void run(File file) throws Exception;
	}

	private final List<Printable> pageables = new ArrayList<>();
	private double left, right, top, bottom, printPreviewScale = 1;
	private int headerStyle;
	private JFrame parentFrame;

	public void setLeftMargin(double inches) { left = inches; }
	public void setRightMargin(double inches) { right = inches; }
	public void setTopMargin(double inches) { top = inches; }
	public void setBottomMargin(double inches) { bottom = inches; }
	public void setPrintPreviewScale(double scale) { printPreviewScale = scale; }
	public void setHeaderStyle(int style) { headerStyle = style; }
	public void setParentFrame(JFrame frame) { parentFrame = frame; }
	public void addPageable(Printable pageable) { pageables.add(pageable); }

	/** Renders the pages through a temporary PDF, so preview and PDF output share one path. */
	public void showPrintPreviewDialog(JFrame owner) {
		run(System.getProperty("java.io.tmpdir") + "/preview.pdf", f -> {
			writePDF(f);
			show(owner, f, printPreviewScale);
		});
	}

	public void printToPDF(String fileName) {
		run(fileName, this::writePDF);
	}

	public void displayPDFFile(String fileName) {
		run(fileName, f -> show(parentFrame, f, 1));
	}

	public void printPDFFile(String fileName) {
		run(fileName, f -> {
			try (PDDocument doc = Loader.loadPDF(f)) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPageable(new PDFPageable(doc));
				if (job.printDialog()) {
					job.print();
				}
			}
		});
	}

	/** A failure is shown, not thrown. */
	private void run(String fileName, Task task) {
		try {
			task.run(new File(fileName));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parentFrame, e.toString(), "J2Printer", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void writePDF(File file) throws Exception {
		PageFormat pf = new PageFormat();
		Paper paper = pf.getPaper();
		paper.setImageableArea(left * 72, top * 72,
			paper.getWidth() - (left + right) * 72, paper.getHeight() - (top + bottom) * 72);
		pf.setPaper(paper);
		float w = (float) pf.getWidth(), h = (float) pf.getHeight();
		Document doc = new Document(new Rectangle(w, h));
		PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(file));
		doc.open();
		int n = 0;
		for (Printable p : pageables) {
			for (int i = 0; ; i++) {
				PdfTemplate page = writer.getDirectContent().createTemplate(w, h);
				Graphics2D g = page.createGraphics(w, h);
				String header = "Page " + (n + 1);
				g.setFont(new Font("Serif", headerStyle, 10));
				g.drawString(header, (w - g.getFontMetrics().stringWidth(header)) / 2, (float) pf.getImageableY() - 5);
				int result = p.print(g, pf, i);
				g.dispose();
				if (result == Printable.NO_SUCH_PAGE) {
					break;
				}
				writer.getDirectContent().addTemplate(page, 0, 0);
				n++;
				doc.newPage();
			}
		}
		doc.close();
	}

	private static void show(JFrame owner, File file, double scale) throws Exception {
		try (PDDocument doc = Loader.loadPDF(file)) {
			PDFRenderer renderer = new PDFRenderer(doc);
			JPanel pages = new JPanel(new GridLayout(0, 1, 0, 8));
			for (int i = 0; i < doc.getNumberOfPages(); i++) {
				pages.add(new JLabel(new ImageIcon(renderer.renderImage(i, (float) scale))));
			}
			JDialog dialog = new JDialog(owner, file.getName(), true);
			dialog.add(new JScrollPane(pages));
			dialog.setSize(680, 860);
			dialog.setLocationRelativeTo(owner);
			dialog.setVisible(true);
		}
	}
}
