// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.x API), used because that
// library is not served here. It holds only the members the app calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    /**
     * Null until set; the library defaults to SQUARE.
     */
    private LegendForm form;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
