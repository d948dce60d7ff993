/*
 * Provides a Swing slider whose state lives in a private BoundedRangeModel and whose visual
 * settings all pass through to a JSensSliderUI delegate. Each constructor first calls init, which
 * creates the model and installs the delegate, and only then sets the range. This order means the
 * model exists before it is used and getUI returns a delegate for the pass-through property
 * methods. Listeners registered on the slider are stored in the component's listenerList, and the
 * model notifies them with one shared ChangeEvent whose source is the slider.
 */
package com.talvinor.jsensslider;

import java.awt.Color;
import java.awt.Font;
import java.util.Dictionary;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JSensSlider extends JComponent implements SwingConstants
{
	private static final long serialVersionUID= -2867453368472781226L;

	/**
	 * Range model with a fixed extent of 0: setExtent does nothing and setRangeProperties discards
	 * its extent argument. It keeps min <= value <= max and fires a change after every mutating
	 * call except setValueIsAdjusting, even when nothing changed.
	 */
	private class SensSliderModel implements BoundedRangeModel
	{
		private int value;
		private int extent= 0;
		private int min;
		private int max;
		boolean adjusting;

		@Override
		public void addChangeListener(ChangeListener x)
		{
			// Listeners go into the enclosing component's listenerList, so the slider and the
			// model share one registry.
			listenerList.add(ChangeListener.class, x);
		}

		@Override
		public int getExtent()
		{
			return extent;
		}

		@Override
		public int getMaximum()
		{
			return max;
		}

		@Override
		public int getMinimum()
		{
			return min;
		}

		@Override
		public int getValue()
		{
			return value;
		}

		@Override
		public boolean getValueIsAdjusting()
		{
			return adjusting;
		}

		@Override
		public void removeChangeListener(ChangeListener x)
		{
			listenerList.remove(ChangeListener.class, x);
		}

		@Override
		public void setExtent(int newExtent)
		{
		}

		@Override
		public void setMaximum(int newMaximum)
		{
			// A maximum below the current minimum is ignored without notice; otherwise the value
			// is pulled down to fit, e.g. value 80 becomes 50 when the maximum is set to 50.
			if(newMaximum >= min)
			{
				max= newMaximum;
				value= Math.min(value, max);
				fireChange();
			}
		}

		@Override
		public void setMinimum(int newMinimum)
		{
			// A minimum above the current maximum is ignored; otherwise the value is raised to
			// fit, e.g. value 5 becomes 20 when the minimum is set to 20.
			if(newMinimum <= max)
			{
				min= newMinimum;
				value= Math.max(value, min);
				fireChange();
			}
		}

		@Override
		public void setRangeProperties(
				int value, int extent, int min, int max, boolean adjusting)
		{
			// The value is clamped with the arguments as given, before min and max are ordered, so
			// when min exceeds max it always ends up as the smaller bound: value 5, min 10, max 0
			// yields value 0 with range 0 to 10.
			this.value= Math.min(Math.max(value, min), max);
			this.extent= 0;
			this.min= Math.min(min, max);
			this.max= Math.max(min, max);
			this.adjusting= adjusting;
			fireChange();
		}

		@Override
		public void setValue(int newValue)
		{
			// Out-of-range values are clamped instead of rejected, e.g. 150 on a 0 to 100 range
			// stores 100; listeners are notified even if the stored value did not change.
			if(newValue < min)
				value= min;
			else if(newValue > max)
				value= max;
			else
				value= newValue;
			fireChange();
		}

		@Override
		public void setValueIsAdjusting(boolean b)
		{
			// Unlike the other setters, this fires no change event.
			adjusting= b;
		}

		private void fireChange()
		{
			// The same changeEvent instance is reused for every notification, so its source is the
			// slider and not this model.
			for(ChangeListener l : listenerList.getListeners(ChangeListener.class))
				l.stateChanged(changeEvent);
		}
	}

	private static final String uiClassId= "JSensSlider";
	/**
	 * Created during field initialisation, before any constructor body runs init, so it is ready
	 * for the first fireChange.
	 */
	private final ChangeEvent changeEvent= new ChangeEvent(this);

	private BoundedRangeModel model;
	private int orientation;

	/**
	 * Defaults to a vertical slider over 0 to 100, starting at 0.
	 */
	public JSensSlider()
	{
		init();
		model.setRangeProperties(0, 0, 0, 100, false);
	}

	public JSensSlider(int orientation)
	{
		init();
		setOrientation(orientation);
		model.setRangeProperties(0, 0, 0, 100, false);
	}

	public JSensSlider(int min, int max)
	{
		init();
		// The value starts at min.
		model.setRangeProperties(min, 0, min, max, false);
	}

	public JSensSlider(int min, int max, int value)
	{
		init();
		model.setRangeProperties(value, 0, min, max, false);
	}

	public JSensSlider(int orientation, int min, int max, int value)
	{
		init();
		setOrientation(orientation);
		model.setRangeProperties(value, 0, min, max, false);
	}

	/**
	 * Must run first in every constructor: the model has to exist before setRangeProperties, and
	 * updateUI installs the delegate that the property accessors reach through getUI. With a null
	 * layout, no layout manager positions child components.
	 */
	private void init()
	{
		this.model= new SensSliderModel();
		this.orientation= JSlider.VERTICAL;
		setLayout(null);
		updateUI();
	}

	public int getOrientation()
	{
		return orientation;
	}

	/**
	 * Values other than HORIZONTAL or VERTICAL are silently ignored, leaving the previous
	 * orientation in place.
	 */
	public void setOrientation(int orientation)
	{
		if(orientation == JSlider.HORIZONTAL || orientation == JSlider.VERTICAL)
			this.orientation= orientation;
	}

	/**
	 * Like the accessors below, this only forwards to the installed delegate; the slider keeps
	 * none of these visual settings in its own fields.
	 */
	public void setPointerWidth(int desiredWidth)
	{
		getUI().setDesiredPointerWidth(desiredWidth);
	}

	public void setPointerHeight(int desiredHeight)
	{
		getUI().setDesiredPointerHeight(desiredHeight);
	}

	public Color getTrackColor()
	{
		return getUI().getTrackColor();
	}

	public void setTrackColor(Color trackColor)
	{
		getUI().setTrackColor(trackColor);
	}

	public int getTrackWidth()
	{
		return getUI().getTrackWidth();
	}

	public void setTrackWidth(int trackWidth)
	{
		getUI().setTrackWidth(trackWidth);
	}

	public Color getTrackEdgeColor()
	{
		return getUI().getTrackEdgeColor();
	}

	public void setTrackEdgeColor(Color trackEdgeColor)
	{
		getUI().setTrackEdgeColor(trackEdgeColor);
	}

	public int getTrackEdgeWidth()
	{
		return getUI().getTrackEdgeWidth();
	}

	public void setTrackEdgeWidth(int trackEdgeWidth)
	{
		getUI().setTrackEdgeWidth(trackEdgeWidth);
	}

	public int getTrackEdgeCornerRadius()
	{
		return getUI().getTrackEdgeCornerRadius();
	}

	public void setTrackEdgeCornerRadius(int trackEdgeCornerRadius)
	{
		getUI().setTrackEdgeCornerRadius(trackEdgeCornerRadius);
	}

	public Color getPointerColor()
	{
		return getUI().getPointerColor();
	}

	public void setPointerColor(Color pointerColor)
	{
		getUI().setPointerColor(pointerColor);
	}

	public Color getPointerEdgeColor()
	{
		return getUI().getPointerEdgeColor();
	}

	public void setPointerEdgeColor(Color pointerEdgeColor)
	{
		getUI().setPointerEdgeColor(pointerEdgeColor);
	}

	public int getPointerEdgeWidth()
	{
		return getUI().getPointerEdgeWidth();
	}

	public void setPointerEdgeWidth(int pointerEdgeWidth)
	{
		getUI().setPointerEdgeWidth(pointerEdgeWidth);
	}

	public boolean getPaintTicks()
	{
		return getUI().getPaintTicks();
	}

	public void setPaintTicks(boolean paintTicks)
	{
		getUI().setPaintTicks(paintTicks);
	}

	public Color getMajorTickColor()
	{
		return getUI().getMajorTickColor();
	}

	public void setMajorTickColor(Color majorTickColor)
	{
		getUI().setMajorTickColor(majorTickColor);
	}

	public Color getMinorTickColor()
	{
		return getUI().getMinorTickColor();
	}

	public void setMinorTickColor(Color minorTickColor)
	{
		getUI().setMinorTickColor(minorTickColor);
	}

	public int getMajorTickLength()
	{
		return getUI().getMajorTickLength();
	}

	public void setMajorTickLength(int majorTickLength)
	{
		getUI().setMajorTickLength(majorTickLength);
	}

	public int getMinorTickLength()
	{
		return getUI().getMinorTickLength();
	}

	public void setMinorTickLength(int minorTickLength)
	{
		getUI().setMinorTickLength(minorTickLength);
	}

	public int getMajorTickSpacing()
	{
		return getUI().getMajorTickSpacing();
	}

	public void setMajorTickSpacing(int majorTickSpacing)
	{
		getUI().setMajorTickSpacing(majorTickSpacing);
	}

	public int getMinorTickSpacing()
	{
		return getUI().getMinorTickSpacing();
	}

	public void setMinorTickSpacing(int minorTickSpacing)
	{
		getUI().setMinorTickSpacing(minorTickSpacing);
	}

	public Font getTickFont()
	{
		return getUI().getTickFont();
	}

	public void setTickFont(Font font)
	{
		getUI().setTickFont(font);
	}

	public boolean getPaintLabels()
	{
		return getUI().getPaintLabels();
	}

	public void setPaintLabels(boolean paintLabels)
	{
		getUI().setPaintLabels(paintLabels);
	}

	public Dictionary<Integer, JLabel> getLabelTable()
	{
		return getUI().getLabelTable();
	}

	public void setLabelTable(Dictionary<Integer, JLabel> labelTable)
	{
		getUI().setLabelTable(labelTable);
	}

	public BoundedRangeModel getModel()
	{
		return model;
	}

	public int getValue()
	{
		return model.getValue();
	}

	public int getMinimum()
	{
		return model.getMinimum();
	}

	public int getMaximum()
	{
		return model.getMaximum();
	}

	public void setValue(int v)
	{
		model.setValue(v);
	}

	/**
	 * Widens JComponent's protected setUI to public while restricting the argument to a
	 * JSensSliderUI.
	 */
	public void setUI(JSensSliderUI ui)
	{
		super.setUI(ui);
	}

	@Override
	public void updateUI()
	{
		// Uses a delegate class registered with UIManager under the key "JSensSlider" when one
		// exists, otherwise a fresh JSensSliderUI; either way the result must be a JSensSliderUI,
		// because both this cast and getUI depend on it.
		if(UIManager.get(getUIClassID()) != null)
			setUI((JSensSliderUI) UIManager.getUI(this));
		else
			setUI(new JSensSliderUI());
	}

	public JSensSliderUI getUI()
	{
		return (JSensSliderUI) ui;
	}

	@Override
	public String getUIClassID()
	{
		return uiClassId;
	}

	/**
	 * Registration goes through the model, which stores the listener in this component's
	 * listenerList.
	 */
	public void addChangeListener(ChangeListener changeListener)
	{
		model.addChangeListener(changeListener);
	}

	public void removeChangeListener(ChangeListener changeListener)
	{
		model.removeChangeListener(changeListener);
	}

}
