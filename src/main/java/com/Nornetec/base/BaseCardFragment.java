/*
 * Base class for card-style fragments that holds wiring set from outside, such as title-click and
 * search callbacks and a dispatch layout, and leaves setParam empty for a subclass to override.
 */
package com.Nornetec.base;

import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.view.MainDispatchLayout;
import com.Nornetec.view.main.CardTitleCallback;

public class BaseCardFragment extends BaseFragment {
    public CardTitleCallback titleClickCallback;

    public int titleTag = 0;

    protected SearchCallBack searchCallBack;

    public void setParam(RoomTypeParam param, int number) {}

    public MainDispatchLayout dispatchLayout;

    public void setSearchCallBack(SearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    public interface SearchCallBack {
        void search(int type);
    }
}
