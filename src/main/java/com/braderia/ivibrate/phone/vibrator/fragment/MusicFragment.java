/*
 * Shows the music picker: a vertical list of sounds from a MusicViewModel shared with the
 * activity, a button that starts or stops playback, and a back button that navigates up. List taps
 * pass a 500 ms debounce, ask the view model to play the chosen sound and refresh the icon.
 * Callbacks from the view model move the list selection to the sound that actually started. The
 * binding is set in onCreateView and the adapter in onViewCreated, and the click handlers and
 * callbacks depend on both.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.binding.MusicBinding;
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper;
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class MusicFragment extends Fragment {
    /**
     * Created in setupMusicList. Until then it is null, which the callbacks report as an
     * uninitialized property.
     */
    private MusicListAdapter musicListAdapter;
    /**
     * Epoch time in milliseconds of the last accepted list tap. It starts at zero, so the first
     * tap always passes the debounce.
     */
    private long lastClickTime;
    public MusicBinding binding;
    /**
     * Minimum gap, in milliseconds, between accepted list taps.
     */
    private final int clickDebounceMs;
    /**
     * Resolved on the first getViewModel call from the activity's store and factory, so the view
     * model is shared with the activity.
     */
    private final kotlin.Lazy viewModel;

    public MusicFragment() {
        clickDebounceMs = 500;
        viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MusicViewModel.class), new ActivityViewModelStoreProducer(this),
                new ActivityViewModelFactoryProducer(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("param1");
            arguments.getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root.
        MusicBinding inflated = MusicBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater,container,false)");
        setBinding(inflated);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built before the click listeners are set, so the toggle callback always
        // finds it.
        setupMusicList();
        // Matches the icon to the current playback state, which lives in the activity-scoped view
        // model and may outlast this view.
        updateSoundIcon();
        Activity activity = getActivity();
        Window window;
        if (activity == null) {
            window = null;
        } else {
            window = activity.getWindow();
        }
        if (window == null) {
            // Fails fast when the fragment has no activity or the activity has no window.
            throw new IllegalArgumentException("fragment's activity must be not null");
        }
        View rootView = requireView();
        Intrinsics.checkNotNullExpressionValue(rootView, "requireView()");
        EdgeToEdgeHelper edgeToEdgeHelper = new EdgeToEdgeHelper(rootView, window);
        ConstraintLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        // MusicFragmentFit yields the default fit for the root before apply installs the insets.
        edgeToEdgeHelper.fit(root, MusicFragmentFit.INSTANCE);
        edgeToEdgeHelper.apply();
        getBinding().soundToggleButton.setOnClickListener(v -> onSoundToggleClick(this, v));
        getBinding().musicBackButton.setOnClickListener(v -> onNavigateClick(this, v));
    }

    private static final void onSoundToggleClick(MusicFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.toggleSound();
    }

    private static final void onNavigateClick(MusicFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // Pops back to the previous destination in this fragment's navigation graph.
        androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigateUp();
    }

    private final void setupMusicList() {
        // The adapter gets the view model's list directly, and every selection index in this class
        // comes from indexOf on that same list.
        musicListAdapter = new MusicListAdapter(
                getViewModel().getMusicList(),
                new MusicListAdapter.OnMusicSelectedListener() {
                    @Override
                    public void onMusicSelected(String name) {
                        Intrinsics.checkNotNullParameter(name, "name");
                        long currentTimeMillis = System.currentTimeMillis();
                        // ignore clicks within the debounce interval
                        if (MusicFragment.this.getLastClickTime() + MusicFragment.this.getClickDebounceMs() < currentTimeMillis) {
                            MusicFragment.this.setLastClickTime(currentTimeMillis);
                            // MusicSelectedCallback later moves the list selection to the sound
                            // reported as playing.
                            MusicFragment.this.getViewModel().playMusic(name, new MusicSelectedCallback(MusicFragment.this));
                            // The icon reflects whatever isPlaying holds right after the play
                            // request.
                            MusicFragment.refreshSoundIcon(MusicFragment.this);
                        }
                    }
                }
        );
        // indexOf gives -1 when the selected sound is not in the list, and that value reaches the
        // adapter unchanged.
        musicListAdapter.setSelectedPosition(getViewModel().getMusicList().indexOf(getViewModel().getSelectedMusic()));
        // Vertical, matching the list's layout manager below.
        getBinding().musicList.addItemDecoration(
                new DividerItemDecoration(
                        requireContext(),
                        DividerItemDecoration.VERTICAL
                )
        );
        // reverseLayout is false, so the first sound appears at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        getBinding().musicList.setLayoutManager(linearLayoutManager);
        getBinding().musicList.setAdapter(musicListAdapter);
    }

    private final void updateSoundIcon() {
        // Only an explicit TRUE shows the sound-on icon; null or FALSE show sound-off.
        if (Boolean.TRUE.equals(getViewModel().isPlaying().getValue())) {
            getBinding().soundToggleButton.setImageResource(
                    R.drawable.sound_on
            );
        } else {
            getBinding().soundToggleButton.setImageResource(
                    R.drawable.sound_off
            );
        }
    }

    private final void toggleSound() {
        // A null isPlaying value takes the turn-on branch.
        if (Boolean.TRUE.equals(getViewModel().isPlaying().getValue())) {
            // The icon is set directly rather than through updateSoundIcon, so it shows the
            // requested state even before isPlaying changes.
            getViewModel().stopMusic();
            getBinding().soundToggleButton.setImageResource(
                    R.drawable.sound_off
            );
        } else {
            // selects the sound that was turned on in the list
            final class SoundTurnedOnCallback extends Lambda implements kotlin.jvm.functions.Function1 {
                SoundTurnedOnCallback() {
                    super(1);
                }

                /**
                 * Same steps as MusicSelectedCallback: finds the adapter and selects the sound's
                 * index, or -1 if the list lacks the sound.
                 */
                public final void onSoundSelected(String sound) {
                    Intrinsics.checkNotNullParameter(sound, "sound");
                    MusicListAdapter adapter = MusicFragment.getMusicListAdapter(MusicFragment.this);
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("musicListAdapter");
                    }
                    adapter.setSelectedPosition(MusicFragment.this.getViewModel().getMusicList().indexOf(sound));
                }

                @Override
                public Object invoke(Object value) {
                    // Kotlin calls invoke with the sound name. The cast throws for values that are
                    // not Strings, and Unit is returned as Kotlin function types require.
                    onSoundSelected((String) value);
                    return Unit.INSTANCE;
                }
            }
            // Restarts the last selected sound. The callback then moves the list selection to the
            // sound reported as started.
            getViewModel().startMusic(getViewModel().getSelectedMusic(), new SoundTurnedOnCallback());
            getBinding().soundToggleButton.setImageResource(
                    R.drawable.sound_on
            );
        }
    }

    /**
     * Static accessors let the callback classes reach this fragment's private state.
     */
    public static final MusicListAdapter getMusicListAdapter(MusicFragment fragment) {
        return fragment.musicListAdapter;
    }

    public static final void refreshSoundIcon(MusicFragment fragment) {
        fragment.updateSoundIcon();
    }

    public final MusicBinding getBinding() {
        MusicBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return binding;
    }

    public final int getClickDebounceMs() {
        return clickDebounceMs;
    }

    public final long getLastClickTime() {
        return lastClickTime;
    }

    public final MusicViewModel getViewModel() {
        // The first call creates or fetches the shared view model, and later calls return the same
        // instance.
        return (MusicViewModel) viewModel.getValue();
    }

    public final void setBinding(MusicBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    public final void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }
}
