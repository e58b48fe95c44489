/*
 * Fills a grid of features on a main screen from fixed tables of string and drawable resource
 * pairs, picking the table by whether the user is a teacher or a parent. The chosen table is
 * turned into grid items by toList and loaded into the adapter from MainBaseFragment. Item clicks
 * are not acted on here.
 */
package com.ralsarex.mobile72.yn.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.yn.R;

import java.util.List;

public class ClassSpaceFragment extends MainBaseFragment {

    /**
     * Each inner array is {label string resource, icon drawable resource}; both tables list the
     * same three entries in the same order.
     */
    private static final int[][] TEACHER = {{R.string.real_time_chat,
                                             R.drawable.ic_chat},
                                                                     {R.string.personal_network_disk,
                                                                      R.drawable.ic_network_disk},
                                                                     {R.string.current_location,
                                                                      R.drawable.ic_location}};
    private static final int[][] PARENT = {{R.string.real_time_chat,
                                            R.drawable.ic_chat},
                                                                    {R.string.personal_network_disk,
                                                                     R.drawable.ic_network_disk},
                                                                    {R.string.current_location,
                                                                     R.drawable.ic_location}};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the user is neither a teacher nor a parent the list stays null, and loadItems is
        // given null.
        List<MainGridItem> itemList = null;
        if (isTeacher()) {
            itemList = toList(TEACHER);

        } else if (isParent()) {
            itemList = toList(PARENT);
        }
        getAdapter().loadItems(itemList);
    }

    /**
     * The body is empty, so taps on grid items have no effect in this fragment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
