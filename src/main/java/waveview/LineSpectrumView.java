/*
 * Draws a line spectrum as one vertical line per harmonic. Each line's horizontal place is scaled
 * from the harmonic's frequency, and its height above the bottom edge is scaled from its
 * amplitude. Both axis ranges are read from the spectrum document on each paint. Any change notice
 * repaints the panel and is passed on to the referenced documents.
 */
package waveview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

import zallavio.IChangeableDocument;
import zallavio.IFreqDomainDocument;
import zallavio.ILineSpectrumDocument;

public class LineSpectrumView extends JPanel implements IChangeableDocument {

	private ChangeableView changeManager = new ChangeableView();

	private ILineSpectrumDocument lineSpectrumDoc = null;

	/**
	 * Calls changed() at the end so a paint is scheduled and the references are told once at
	 * construction.
	 */
	public LineSpectrumView( ILineSpectrumDocument lineSpectrumDoc ) {
		super();
		this.lineSpectrumDoc = lineSpectrumDoc;

		setPreferredSize( new Dimension( 180, 180 ) );

		this.changed( IChangeableDocument.DocumentChange.CONTENT );
	}

	@Override
	public void paintComponent( Graphics g ) {

		Rectangle bounds = new Rectangle( 0, 0, getWidth(), getHeight() );

		super.paintComponent( g ); // let superclass paint background first
		// Without a document, only the default background is painted.
		if( lineSpectrumDoc == null ) {
			return;
		}

		g.setColor( getBackground() );
		g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );

		// Draw lines and precompute linear transformation to screen coordinates
		g.setColor( getForeground() );
		IFreqDomainDocument.AxisRange xAxis = this.lineSpectrumDoc.getXAxis();
		IFreqDomainDocument.AxisRange yAxis = this.lineSpectrumDoc.getYAxis();

		// The initial capacity allows two path segments per harmonic, one moveTo and one lineTo.
		GeneralPath path = new GeneralPath( GeneralPath.WIND_NON_ZERO, 2 * this.lineSpectrumDoc.numberOfHarmonics() );

		for( int i = 0; i < this.lineSpectrumDoc.numberOfHarmonics(); i++ ) {
			double f = this.lineSpectrumDoc.harmonicFrequency( i );
			double a = this.lineSpectrumDoc.harmonicAmplitude( i );

			// Linear maps from the axis ranges to pixels. With an x axis of 0 to 4000 on a
			// 200-pixel width, frequency 1000 lands at 50. With a y axis of 0 to 100 on a
			// 180-pixel height, amplitude 50 gets a length of 90.
			double px = bounds.width * ( f - xAxis.getMin() ) / ( xAxis.getMax() - xAxis.getMin() );
			double py = bounds.height * ( a - yAxis.getMin() ) / ( yAxis.getMax() - yAxis.getMin() );

			// Screen y grows downward, so each line runs from the bottom edge up to height minus
			// py; in the example, from 180 up to 90.
			path.moveTo( px, bounds.height );
			path.lineTo( px, bounds.height - py );
		}
		( (Graphics2D) g ).draw( path );
	}

	@Override
	public void changed( DocumentChange changeType ) {

		// Redraw graphics on device
		this.repaint();

		// Propogate notification along reference document chain
		changeManager.changed( changeType );
	}

	@Override
	public void update( DocumentChange changeType ) {
		// DocumentChange propagated changes are CONTENT, since a hosted document
		// changed its content. The change type will be changed to the document's
		// content change type.
		this.changed( IChangeableDocument.DocumentChange.CONTENT );
	}

	@Override
	public void addReference( IChangeableDocument ref, DocumentChange changeType ) {
		changeManager.addReference( ref, changeType );
	}

	@Override
	public void removeReference( IChangeableDocument ref, DocumentChange changeType ) {
		changeManager.removeReference( ref, changeType );
	}

}
