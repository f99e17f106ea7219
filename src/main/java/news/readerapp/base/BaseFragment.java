package news.readerapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    /**
     * Called upon {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)} to start data loading process
     */
    protected abstract void loadData();

    /**
     * Provide layout id for inflating
     *
     * @return layout id
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Prepare fragment's view after inflating
     */
    protected abstract void initViews();

    /**
     * Clean up all resources allocated during fragment cycle.
     * Called from {@link Fragment#onDestroy()}
     */
    protected abstract void cleanUp();

    private void beginLoad() {
        loadData();
    }

    private void bindViews(@NonNull View view) {
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    @CallSuper
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        // loadData runs before views are bound, so it must not touch bound fields directly.
        beginLoad();
        bindViews(view);
        return view;
    }

    /**
     * cleanUp runs in onDestroy, after onDestroyView, so the view may already be gone.
     */
    @Override
    public void onDestroy() {
        cleanUp();
        super.onDestroy();
    }
}
