/*
 * A callback that receives the adapter position of the chosen item.
 */
package com.mivorio.dev623844.app663795;

public interface ItemClickListener {
    void openContent(int position);
}
