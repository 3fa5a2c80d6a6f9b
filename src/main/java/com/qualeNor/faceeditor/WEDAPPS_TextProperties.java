/*
 * Holds the settings for one piece of drawn text: its string, alignment, paint, bounding rect,
 * rotation angle, translation and shadow blur, color and offset, with blur and shadow offsets
 * defaulting to 10.
 */
package com.qualeNor.faceeditor;

import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;

public class WEDAPPS_TextProperties {


	Enum<Layout.Alignment> alignment;
	TextPaint textPaint;
	String text;
	float angle;
	Rect rect;
	float blur = 10;
	int shadowColor = 0;
	float tx = 0;
	float ty = 0;
	float shadowDx = 10;
	float shadowDy = 10;
	
	public WEDAPPS_TextProperties(String text, Enum<Layout.Alignment> alignment,
			TextPaint textPaint, Rect rect){
			this.text = text;
			this.alignment = alignment;
			this.textPaint = textPaint;
			this.rect = rect;
	}
	
	
}
