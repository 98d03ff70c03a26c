/*
 * Stand-in for the printing library's J2TextPrinter, written from J2PrinterPDFTest's calls alone:
 * a Printable over a JTextPane that breaks each page at the top of the line it would cut.
 */
package com.wildcrest.j2printerworks;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

public class J2TextPrinter implements Printable {

	private JTextPane pane;
	private boolean cloningUsed = true;
	/** Where the page after the last one printed begins: pages are asked for in order. */
	private int next, nextTop;

	public J2TextPrinter(JTextPane pane) {
		this.pane = pane;
	}

	public void setPane(JTextPane pane) {
		this.pane = pane;
	}

	/** true lays pages out on a copy sharing the document, so the pane on screen keeps its size. */
	public void setCloningUsed(boolean cloningUsed) {
		this.cloningUsed = cloningUsed;
	}

	public int print(Graphics g, PageFormat pf, int n) throws PrinterException {
		JTextPane p = pane;
		if (cloningUsed) {
			p = new JTextPane();
			p.setContentType(pane.getContentType());
			p.setDocument(pane.getDocument());
		}
		Rectangle bounds = p.getBounds();
		int w = (int) pf.getImageableWidth(), h = (int) pf.getImageableHeight();
		try {
			p.setSize(w, h);
			// Inside a scroll pane getPreferredSize answers the viewport's height; the UI's is the content's.
			int end = p.getUI().getPreferredSize(p).height, i = n < next ? 0 : next, top = i > 0 ? nextTop : 0;
			p.setSize(w, end);
			for (; i < n && top < end; i++) {
				top = pageEnd(p, top, h);
			}
			if (top >= end) {
				return NO_SUCH_PAGE;
			}
			next = n + 1;
			nextTop = pageEnd(p, top, h);
			g.translate((int) pf.getImageableX(), (int) pf.getImageableY() - top);
			// Swing paints lines that only touch the clip: one point in from each edge keeps those of
			// the pages before and after from being drawn, hidden, on this one.
			g.clipRect(0, top + 1, w, nextTop - top - 2);
			p.print(g);
			return PAGE_EXISTS;
		} catch (BadLocationException e) {
			throw new PrinterException(e.toString());
		} finally {
			p.setBounds(bounds);
		}
	}

	/** The page starting at top ends at top + h, or higher, at the top of the first line crossing that. */
	private static int pageEnd(JTextPane p, int top, int h) throws BadLocationException {
		int bottom = top + h;
		for (int i = 0; i <= p.getDocument().getLength(); i++) {
			var r = p.modelToView2D(i);
			if (r.getY() > top && r.getY() < bottom && r.getMaxY() > bottom) {
				bottom = (int) r.getY();
			}
		}
		return bottom;
	}
}
