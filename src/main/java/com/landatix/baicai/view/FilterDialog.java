package com.landatix.baicai.view;

import java.util.List;

/**
 * The goods filter; a choice reaches the page through ISelectListener.
 */
public class FilterDialog {

    public interface ISelectListener {
        void onSelected(int position, List<?> value);
    }
}
