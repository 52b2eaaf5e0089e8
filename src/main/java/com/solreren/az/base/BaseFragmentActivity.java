/*
 * Base activity whose subclasses must return the fragment they currently show.
 */
package com.solreren.az.base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragmentActivity extends BaseActivity {

    public abstract Fragment getCurFragment();
}
