// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone.android.support), not served here: navigator for
// a FragmentActivity. Fragment screens replace each other in one container; each forward step is a
// back-stack entry named by the screen key, mirrored in localStackCopy. Screens with an activity
// intent are started as activities. Back at the root finishes the activity.
package ru.terrakok.cicerone.android.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedList;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public class SupportAppNavigator implements Navigator {

    protected final Activity activity;
    protected final FragmentManager fragmentManager;
    protected final int containerId;
    protected LinkedList<String> localStackCopy;

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this(activity, activity.getSupportFragmentManager(), containerId);
    }

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void applyCommands(Command[] commands) {
        fragmentManager.executePendingTransactions();
        copyStackToLocal();
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    private void copyStackToLocal() {
        localStackCopy = new LinkedList<>();
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            localStackCopy.add(fragmentManager.getBackStackEntryAt(i).getName());
        }
    }

    protected void applyCommand(Command command) {
        if (command instanceof Forward) {
            activityForward((Forward) command);
        } else if (command instanceof Replace) {
            activityReplace((Replace) command);
        } else if (command instanceof BackTo) {
            backTo((BackTo) command);
        } else if (command instanceof Back) {
            fragmentBack();
        }
    }

    protected void activityForward(Forward command) {
        SupportAppScreen screen = (SupportAppScreen) command.getScreen();
        Intent intent = screen.getActivityIntent(activity);
        if (intent != null) {
            checkAndStartActivity(screen, intent, createStartActivityOptions(command, intent));
        } else {
            fragmentForward(command);
        }
    }

    protected void fragmentForward(Forward command) {
        SupportAppScreen screen = (SupportAppScreen) command.getScreen();
        Fragment fragment = createFragment(screen);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setupFragmentTransaction(command, fragmentManager.findFragmentById(containerId), fragment, transaction);
        transaction
                .replace(containerId, fragment)
                .addToBackStack(screen.getScreenKey())
                .commit();
        localStackCopy.add(screen.getScreenKey());
    }

    protected void fragmentBack() {
        if (localStackCopy.size() > 0) {
            fragmentManager.popBackStack();
            localStackCopy.removeLast();
        } else {
            activityBack();
        }
    }

    /** Back from the root screen: the activity is closed. */
    protected void activityBack() {
        activity.finish();
    }

    protected void activityReplace(Replace command) {
        SupportAppScreen screen = (SupportAppScreen) command.getScreen();
        Intent intent = screen.getActivityIntent(activity);
        if (intent != null) {
            checkAndStartActivity(screen, intent, createStartActivityOptions(command, intent));
            activity.finish();
        } else {
            fragmentReplace(command);
        }
    }

    protected void fragmentReplace(Replace command) {
        SupportAppScreen screen = (SupportAppScreen) command.getScreen();
        Fragment fragment = createFragment(screen);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setupFragmentTransaction(command, fragmentManager.findFragmentById(containerId), fragment, transaction);
        if (localStackCopy.size() > 0) {
            // The current screen is a back-stack entry: drop it and push the new one in its place.
            fragmentManager.popBackStack();
            localStackCopy.removeLast();
            transaction
                    .replace(containerId, fragment)
                    .addToBackStack(screen.getScreenKey())
                    .commit();
            localStackCopy.add(screen.getScreenKey());
        } else {
            // The root screen is not on the back stack: replace it in the container.
            transaction
                    .replace(containerId, fragment)
                    .commit();
        }
    }

    protected void backTo(BackTo command) {
        if (command.getScreen() == null) {
            backToRoot();
            return;
        }
        String key = command.getScreen().getScreenKey();
        int index = localStackCopy.indexOf(key);
        if (index == -1) {
            backToUnexisting((SupportAppScreen) command.getScreen());
            return;
        }
        int size = localStackCopy.size();
        for (int i = index + 1; i < size; i++) {
            localStackCopy.removeLast();
        }
        fragmentManager.popBackStack(key, 0);
    }

    private void backToRoot() {
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        localStackCopy.clear();
    }

    /**
     * Called for every fragment transaction before it is committed, e.g. to set animations or shared
     * elements. currentFragment is the fragment in the container now (may be null).
     */
    protected void setupFragmentTransaction(Command command, Fragment currentFragment, Fragment nextFragment,
                                            FragmentTransaction fragmentTransaction) {
    }

    /** Options passed to startActivity for the command; none by default. */
    protected Bundle createStartActivityOptions(Command command, Intent activityIntent) {
        return null;
    }

    private void checkAndStartActivity(SupportAppScreen screen, Intent activityIntent, Bundle options) {
        if (activityIntent.resolveActivity(activity.getPackageManager()) == null) {
            unexistingActivity(screen, activityIntent);
            return;
        }
        // Cicerone's navigator starts the activity as soon as resolveActivity finds a handler.
        // This stub also catches ActivityNotFoundException from startActivity and routes it to
        // unexistingActivity, the same as an intent that resolves to nothing.
        try {
            activity.startActivity(activityIntent, options);
        } catch (ActivityNotFoundException e) {
            unexistingActivity(screen, activityIntent);
        }
    }

    /** No activity can handle the screen's intent; nothing happens by default. */
    protected void unexistingActivity(SupportAppScreen screen, Intent activityIntent) {
    }

    protected Fragment createFragment(SupportAppScreen screen) {
        Fragment fragment = screen.getFragment();
        if (fragment == null) {
            errorWhileCreatingScreen(screen);
        }
        return fragment;
    }

    /** The screen in BackTo is not in the chain: go back to the root instead. */
    protected void backToUnexisting(SupportAppScreen screen) {
        backToRoot();
    }

    protected void errorWhileCreatingScreen(SupportAppScreen screen) {
        throw new RuntimeException("Can't create a screen: " + screen.getScreenKey());
    }
}
