/*
 * Base for chat list screens. onCreate runs prepare, then init, so subclasses set the content view
 * and read intent data before init wires loaders and adapters. mRobot and mAdapter are shared with
 * subclasses.
 */
package im.momo.mochat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListView;

import im.momo.mochat.interfaces.types.mochat.User;

public abstract class ChatBaseActivity extends FragmentActivity {

    // usage: ChatBaseActivity.this.getIntent().getStringExtra(ChatBaseActivity.EXTRA_ROBOT);
    // content: im.momo.mochat.interfaces.types.mochat.User
    public static final String EXTRA_ROBOT = "extra_robot";

    private ListView mListView;

    protected User mRobot;

    protected SimpleCursorAdapter mAdapter;

    /**
     * The lookup is cached only once it finds the view. A call made before setContentView returns
     * null and is retried on the next call.
     */
    protected ListView getListView() {
        if (mListView == null) mListView = (ListView) findViewById(R.id.list);
        return mListView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prepare();
        init();
    }

    protected abstract void prepare();
    protected abstract void init();
    protected abstract SimpleCursorAdapter onCreateAdapter();
}
