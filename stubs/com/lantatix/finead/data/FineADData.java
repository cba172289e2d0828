// Stand-in for the maker's ad layer (com.lantatix.finead.data.FineADData): a loaded ad. No ad is
// ever loaded here, so none is made; callers only name the type.
package com.lantatix.finead.data;

public class FineADData {
}
