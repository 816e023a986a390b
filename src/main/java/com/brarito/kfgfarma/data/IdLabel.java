/*
 * Serializable value pairing an integer id with a label, whose equality and hash rest on the id
 * alone.
 */
package com.brarito.kfgfarma.data;

import java.io.Serializable;

public class IdLabel implements Serializable {

    private final int id;
    private final String label;

    public IdLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Only an object of exactly this class can match, never a subclass, and then the ids alone
     * decide; labels are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (IdLabel.class != obj.getClass()) {
            return false;
        }

        return id == ((IdLabel) obj).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

}
