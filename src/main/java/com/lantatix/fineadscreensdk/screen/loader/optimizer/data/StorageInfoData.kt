/*
 * Describes one storage entry by id, name and size, paired with a StackedHorizontalProgressbar
 * segment for drawing it.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.data

import com.lantatix.fineadscreensdk.data.GSONData
import com.lantatix.fineadscreensdk.screen.loader.optimizer.view.StackedHorizontalProgressbar.Segment as StorageStackItem

class StorageInfoData: GSONData() {
    var stackItem = StorageStackItem()
    var id: Int = 0
    var name: String = ""
    var size: Long = 0
}
