package com.dralelia.storage;

import android.content.Context;

import com.dralelia.filter.Filter;
import com.dralelia.filter.FilterFactory;
import com.dralelia.filter.category.FilterCategory;

import java.util.List;

/**
 * Converts between a filter's index among all filters and its position in one category's list.
 */
public class FilterHelper {

    /**
     * The position of filter filterId within category, or 0 when it is not there.
     */
    public int getPosition(FilterCategory category, int filterId, Context context) {
        List<Filter> filters = FilterFactory.getInstance(0, 0, context).getFilters();
        int position = 0;
        for (int i = 0; i < filters.size(); i++) {
            if (!filters.get(i).isInCategory(category))
                continue;
            if (i == filterId)
                return position;
            position++;
        }
        return 0;
    }

    /**
     * The filter at position within category; a position past the end gives 0.
     */
    public int getFilterId(FilterCategory category, int position, Context context) {
        List<Filter> filters = FilterFactory.getInstance(0, 0, context).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).isInCategory(category) && position-- == 0)
                return i;
        }
        return 0;
    }
}
