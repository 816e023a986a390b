/*
 * Serializable value pairing an integer code with a label, whose equality and hash rest on the
 * code alone.
 */
package com.brarito.kfgfarma.data;

import java.io.Serializable;

public class CodeLabel implements Serializable {

    private final int code;
    private final String label;

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Only an object of exactly this class can match, never a subclass, and then the codes alone
     * decide; labels are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (CodeLabel.class != obj.getClass()) {
            return false;
        }

        return code == ((CodeLabel) obj).code;
    }

    @Override
    public int hashCode() {
        return code;
    }

}
