// Stand-in for TakePhoto's TakePhotoFragment: BaseFragment's superclass; the app takes no photo through it, so it is a plain androidx Fragment.
package com.jph.takephoto.app;

import androidx.fragment.app.Fragment;

public class TakePhotoFragment extends Fragment {
}
