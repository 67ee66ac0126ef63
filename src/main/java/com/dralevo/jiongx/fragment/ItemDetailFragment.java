/*
 * Adds nothing to ItemDetailBaseFragment; all behaviour comes from the base class.
 */
package com.dralevo.jiongx.fragment;

import com.dralevo.jiongx.fragmentbase.ItemDetailBaseFragment;

public class ItemDetailFragment extends ItemDetailBaseFragment {

}
