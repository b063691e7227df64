/*
 * Fragment base whose getFinalHeight is an empty hook for subclasses.
 */
package com.Nornetec.base;

public class BaseFilterFragment extends BaseFragment {
    
    public void getFinalHeight() {
        
    }

}
