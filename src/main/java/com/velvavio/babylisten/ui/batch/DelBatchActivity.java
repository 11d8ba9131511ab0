package com.velvavio.babylisten.ui.batch;

/**
 * 批量删除 (liked song lists 23): delete.
 */
public class DelBatchActivity extends BaseBatchActivity {
    public DelBatchActivity() {
        // Hides add and download, so only the delete button remains.
        super(false, false);
    }
}
