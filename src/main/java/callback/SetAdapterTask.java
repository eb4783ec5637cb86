package callback;

import androidx.recyclerview.widget.RecyclerView;

/** Sets an adapter on a RecyclerView when run (posted to the view). */
public class SetAdapterTask implements Runnable {
    public final RecyclerView recyclerView;
    public final RecyclerView.Adapter adapter;

    public SetAdapterTask(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        recyclerView.setAdapter(adapter);
    }
}
