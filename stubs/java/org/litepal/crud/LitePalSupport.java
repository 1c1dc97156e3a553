// Stand-in for LitePal's model base class (org.litepal:core, not served): save() inserts this object
// as a new row of its class's table, update(id) writes its non-null fields into row id. See
// org.litepal.LitePal for the table layout.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    public boolean save() {
        return LitePal.insert(this) != -1;
    }

    public int update(long id) {
        return LitePal.update(this, id);
    }
}
