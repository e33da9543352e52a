package com.android.dazhihui.classic.model;

/** One row of the settings list: its label and whether it is enabled and shown. */
public class ItemConfig {

    private String label;
    private boolean enabled;
    private boolean visible;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
