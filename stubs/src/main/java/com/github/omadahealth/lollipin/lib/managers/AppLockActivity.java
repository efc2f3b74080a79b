// Stand-in for LolliPin (com.github.omadahealth.lollipin.lib), not served here: the PIN screen the app
// extends. The Intent extra AppLock.EXTRA_TYPE picks what it does: ENABLE_PINLOCK (enter a new PIN twice),
// DISABLE_PINLOCK (enter the PIN, then it is removed) or UNLOCK_PIN (enter the PIN to go on). The layout is
// built in code: logo, prompt, entered-digit dots and a keypad with a "forgot" key.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AppLockActivity extends Activity {

    protected int type = AppLock.UNLOCK_PIN;
    private int attempts = 1;
    private String firstEntry;
    private final StringBuilder entered = new StringBuilder();

    private AppLock appLock;
    private TextView prompt;
    private TextView dots;

    /** The forgotten-PIN key was pressed. */
    public abstract void showForgotDialog();

    /** A wrong PIN (or a non-matching repeat while setting one) was entered; attempts counts from 1. */
    public abstract void onPinFailure(int attempts);

    /** The PIN was accepted; attempts is how many tries it took. */
    public abstract void onPinSuccess(int attempts);

    public int getPinLength() {
        return 4;
    }

    /** Called for every digit key pressed, before the digit is added to the entry. */
    public void onDigitEntered(int digit) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        appLock = LockManager.getInstance().getAppLock();
        if (appLock == null) {
            appLock = new AppLock(this, getClass());
        }
        setContentView(buildLayout());
        showPrompt(null);
    }

    private View buildLayout() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);

        if (appLock.getLogoId() != 0) {
            ImageView logo = new ImageView(this);
            logo.setImageResource(appLock.getLogoId());
            int size = (int) (72 * density);
            root.addView(logo, new LinearLayout.LayoutParams(size, size));
        }

        prompt = new TextView(this);
        prompt.setGravity(Gravity.CENTER);
        prompt.setTextSize(18);
        prompt.setTextColor(Color.DKGRAY);
        root.addView(prompt);

        dots = new TextView(this);
        dots.setGravity(Gravity.CENTER);
        dots.setTextSize(28);
        dots.setTextColor(Color.BLACK);
        root.addView(dots);

        GridLayout keypad = new GridLayout(this);
        keypad.setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "?", "0", "\u232B"};
        for (final String key : keys) {
            Button b = new Button(this);
            b.setText(key);
            b.setTextSize(22);
            if (key.equals("?")) {
                b.setVisibility(type == AppLock.ENABLE_PINLOCK ? View.INVISIBLE : View.VISIBLE);
                b.setOnClickListener(v -> showForgotDialog());
            } else if (key.equals("\u232B")) {
                b.setOnClickListener(v -> {
                    if (entered.length() > 0) {
                        entered.setLength(entered.length() - 1);
                        showDots();
                    }
                });
            } else {
                b.setOnClickListener(v -> onKey(key.charAt(0) - '0'));
            }
            int size = (int) (72 * density);
            keypad.addView(b, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
        root.addView(keypad);
        return root;
    }

    private void onKey(int digit) {
        onDigitEntered(digit);
        if (entered.length() >= getPinLength()) {
            return;
        }
        entered.append(digit);
        showDots();
        if (entered.length() == getPinLength()) {
            String pin = entered.toString();
            entered.setLength(0);
            onPinEntered(pin);
        }
    }

    private void onPinEntered(String pin) {
        switch (type) {
            case AppLock.ENABLE_PINLOCK:
                if (firstEntry == null) {
                    firstEntry = pin;
                    showPrompt(null);
                } else if (firstEntry.equals(pin)) {
                    appLock.setPasscode(pin);
                    succeed();
                } else {
                    firstEntry = null;
                    fail("The PINs did not match");
                }
                break;
            case AppLock.DISABLE_PINLOCK:
                if (appLock.checkPasscode(pin)) {
                    appLock.setPasscode(null);
                    succeed();
                } else {
                    fail("Wrong PIN");
                }
                break;
            default:
                if (appLock.checkPasscode(pin)) {
                    succeed();
                } else {
                    fail("Wrong PIN");
                }
                break;
        }
    }

    private void succeed() {
        appLock.setLastActiveMillis(System.currentTimeMillis());
        onPinSuccess(attempts);
        setResult(RESULT_OK);
        finish();
    }

    private void fail(String message) {
        onPinFailure(attempts++);
        showPrompt(message);
    }

    /**
     * The prompts here are fixed English text, while LolliPin takes its prompts from its own
     * string resources.
     */
    private void showPrompt(String error) {
        String text;
        if (type == AppLock.ENABLE_PINLOCK) {
            text = firstEntry == null ? "Enter a new PIN" : "Enter the PIN again";
        } else {
            text = "Enter your PIN";
        }
        prompt.setText(error == null ? text : error + "\n" + text);
        showDots();
    }

    private void showDots() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getPinLength(); i++) {
            sb.append(i < entered.length() ? '\u25CF' : '\u25CB');
        }
        dots.setText(sb);
    }

    /** While unlocking, back leaves the app instead of uncovering it. */
    @Override
    public void onBackPressed() {
        if (type == AppLock.UNLOCK_PIN) {
            moveTaskToBack(true);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
