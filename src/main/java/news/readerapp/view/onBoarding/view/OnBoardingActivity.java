/*
 * Lets the user pick favourite topics on first run and hands the picks to a presenter. initData
 * injects the presenter and the resource provider, and it must come before initViews, which uses
 * both to build the list, set texts and request categories. The presenter answers through the
 * GreatChoicesView callbacks. showCategories fills the adapter and showGreatChoices moves on to
 * the confirmation screen. The two error callbacks show a snackbar anchored on the root view.
 */
package news.readerapp.view.onBoarding.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.base.BaseActivity;
import news.readerapp.greatchoices.GreatChoicesPresenter;
import news.readerapp.greatchoices.GreatChoicesView;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.ReaderAppComponent;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.data.config.model.Category;

public class OnBoardingActivity extends BaseActivity implements GreatChoicesView {

    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.rec_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_choose_favorite_topics)
    TextView tvChooseFavoriteTopics;
    @BindView(R.id.on_boarding_root)
    View root;
    /**
     * Null until setupRecyclerView runs. The callbacks check it, so a presenter reply that arrives
     * before the list exists is ignored.
     */
    @Nullable
    private OnBoardingAdapter adapter;
    @BindView(R.id.tv_description_bottom)
    TextView tvDescription;

    /**
     * Package-private so the injector can assign it; null until initData runs.
     */
    GreatChoicesPresenter presenter;
    ResourceProvider resources;

    private void bindTexts() {
        tvDone.setText(resources.getString(R.string.done));
        tvChooseFavoriteTopics.setText(resources.getString(R.string.on_boarding_choose_topics));
        tvDescription.setText(resources.getString(R.string.on_boarding_description));
    }

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OnBoardingAdapter();
        recyclerView.setAdapter(adapter);
    }

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, OnBoardingActivity.class));
    }

    @Override
    public void showNetworkError() {
        showSnackbar(root, resources.getString(R.string.error_connection_not_available));
    }

    @Override
    public void showError(@NonNull String error) {
        showSnackbar(root, error);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_on_boarding;
    }

    @Override
    protected void initData() {
        // Injects the presenter and the resource provider into this activity
        ReaderAppComponent.Builder builder = ReaderAppComponent.builder();
        builder.appComponent(ReaderApplication.getReaderComponent());
        builder.appModule(new ComponentAccessor(this));
        builder.build().inject(this);
    }

    @Override
    protected void initViews() {
        // The adapter is created before the category request, so a reply that arrives right away
        // has somewhere to go.
        setupRecyclerView();
        bindTexts();
        presenter.getCategories();
    }

    @OnClick(R.id.tv_done)
    void doneClick() {
        // Enabled state lives on the Category objects that the list rows toggle, so the selection
        // is read from the adapter at the moment of the tap. dismiss runs even when there is no
        // adapter.
        if (adapter != null) {
            presenter.setCategories(adapter.getSelectedCategories());
        }

        presenter.dismiss();
    }

    @Override
    public void onDestroy() {
        // Guarded against a presenter that was never injected.
        if (presenter != null) {
            presenter.perform();
        }

        super.onDestroy();
    }

    @Override
    public void showCategories(@NonNull List<Category> categories) {
        if (adapter != null) {
            adapter.setCategories(categories);
        }
    }

    @Override
    public void showGreatChoices() {
        // Finishing removes the topic picker from the back stack once the confirmation screen is
        // shown.
        GreatChoicesActivity.start(this);
        finish();
    }
}
