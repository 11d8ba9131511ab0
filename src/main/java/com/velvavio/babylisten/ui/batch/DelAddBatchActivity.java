package com.velvavio.babylisten.ui.batch;

/**
 * 批量操作 (downloaded audio 31, downloaded video 32): add to a song list, delete.
 */
public class DelAddBatchActivity extends BaseBatchActivity {
    public DelAddBatchActivity() {
        // Shows the add button and hides download; delete is always shown.
        super(true, false);
    }
}
