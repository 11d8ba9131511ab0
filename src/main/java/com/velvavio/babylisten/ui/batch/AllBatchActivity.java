package com.velvavio.babylisten.ui.batch;

/**
 * 批量操作 (history audio 11, liked audio 21, song list songs 41): add to a song list, download, delete.
 */
public class AllBatchActivity extends BaseBatchActivity {
    public AllBatchActivity() {
        // Shows both the add and download buttons; the delete button is always shown.
        super(true, true);
    }
}
