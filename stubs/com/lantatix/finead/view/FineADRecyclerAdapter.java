// Stand-in for the maker's ad layer (com.lantatix.finead.view.FineADRecyclerAdapter): only its
// callback type is used, by FineADPlacer, to report each list slot's ad load.
package com.lantatix.finead.view;

public class FineADRecyclerAdapter {

    public interface ListADLoad {
        void onLoadAD(boolean isSuccess, int position);
    }
}
