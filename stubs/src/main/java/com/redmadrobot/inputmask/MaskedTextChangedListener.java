// Stand-in for input-mask-android (com.redmadrobot.inputmask), not served here. Formats an EditText by a mask
// as the user types and reports (mask filled, extracted value, formatted value).
// Mask syntax handled: "[...]" value slots - 0 digit, 9 optional digit, A letter, a optional letter,
// _ letter or digit, - optional letter or digit, … repeats the slot before it; "{...}" fixed characters that
// also go into the extracted value; any other character is fixed and shown only; "\" escapes one character.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class MaskedTextChangedListener implements TextWatcher, View.OnFocusChangeListener {

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue, String formattedValue);
    }

    private final List<Slot> slots;
    private final EditText field;
    private final ValueListener valueListener;
    /**
     * Autocomplete is fixed on here, whereas the library's listener takes it as a constructor
     * argument.
     */
    private final boolean autocomplete = true;

    private Result pending;
    private boolean selfEdit;

    public MaskedTextChangedListener(String format, EditText field, ValueListener valueListener) {
        this.slots = parse(format);
        this.field = field;
        this.valueListener = valueListener;
    }

    public static MaskedTextChangedListener installOn(EditText editText, String primaryFormat, ValueListener valueListener) {
        MaskedTextChangedListener listener = new MaskedTextChangedListener(primaryFormat, editText, valueListener);
        editText.addTextChangedListener(listener);
        editText.setOnFocusChangeListener(listener);
        return listener;
    }

    /** The mask with every value slot shown as 0 (digit), a (letter) or _ (either). */
    public String placeholder() {
        StringBuilder sb = new StringBuilder();
        for (Slot s : slots) {
            if (s.fixed) {
                sb.append(s.ch);
            } else if (!s.repeat) {
                sb.append(s.kind == DIGIT ? '0' : s.kind == LETTER ? 'a' : '_');
            }
        }
        return sb.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (selfEdit) {
            return;
        }
        boolean deletion = before > 0 && count == 0;
        int caret = deletion ? start : start + count;
        pending = apply(s.toString(), caret, autocomplete && !deletion);
    }

    @Override
    public void afterTextChanged(Editable e) {
        if (selfEdit || pending == null) {
            return;
        }
        Result r = pending;
        pending = null;
        selfEdit = true;
        if (!e.toString().equals(r.formatted)) {
            e.replace(0, e.length(), r.formatted);
        }
        field.setSelection(Math.min(r.caret, field.getText().length()));
        selfEdit = false;
        if (valueListener != null) {
            valueListener.onTextChanged(r.complete, r.extracted, r.formatted);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && autocomplete && field.getText().length() == 0) {
            Result r = apply("", 0, true);
            selfEdit = true;
            field.setText(r.formatted);
            field.setSelection(r.formatted.length());
            selfEdit = false;
            if (valueListener != null) {
                valueListener.onTextChanged(r.complete, r.extracted, r.formatted);
            }
        }
    }

    // --- mask ---

    private static final int DIGIT = 0;
    private static final int LETTER = 1;
    private static final int ALNUM = 2;

    private static final class Slot {
        boolean fixed;
        char ch;
        boolean extractedFixed;
        int kind;
        boolean optional;
        boolean repeat;
    }

    private static final class Result {
        final String formatted;
        final String extracted;
        final int caret;
        final boolean complete;

        Result(String formatted, String extracted, int caret, boolean complete) {
            this.formatted = formatted;
            this.extracted = extracted;
            this.caret = caret;
            this.complete = complete;
        }
    }

    private static List<Slot> parse(String format) {
        List<Slot> list = new ArrayList<>();
        char block = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '\\' && i + 1 < format.length()) {
                list.add(fixed(format.charAt(++i), block == '{'));
            } else if (block == 0 && (c == '[' || c == '{')) {
                block = c;
            } else if ((block == '[' && c == ']') || (block == '{' && c == '}')) {
                block = 0;
            } else if (block == '[') {
                Slot s = new Slot();
                switch (c) {
                    case '0': s.kind = DIGIT; break;
                    case '9': s.kind = DIGIT; s.optional = true; break;
                    case 'A': s.kind = LETTER; break;
                    case 'a': s.kind = LETTER; s.optional = true; break;
                    case '_': s.kind = ALNUM; break;
                    case '-': s.kind = ALNUM; s.optional = true; break;
                    case '\u2026':
                        s.kind = list.isEmpty() ? ALNUM : list.get(list.size() - 1).kind;
                        s.optional = true;
                        s.repeat = true;
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown mask character '" + c + "' in " + format);
                }
                list.add(s);
            } else {
                list.add(fixed(c, block == '{'));
            }
        }
        return list;
    }

    private static Slot fixed(char c, boolean extracted) {
        Slot s = new Slot();
        s.fixed = true;
        s.ch = c;
        s.extractedFixed = extracted;
        return s;
    }

    private static boolean fits(char c, int kind) {
        switch (kind) {
            case DIGIT: return Character.isDigit(c);
            case LETTER: return Character.isLetter(c);
            default: return Character.isLetterOrDigit(c);
        }
    }

    /**
     * Runs the text through the slots. Characters that fit no slot are dropped; fixed characters are put in
     * where the mask has them (a typed character equal to one is taken as that character). With autocomplete
     * the fixed characters that follow the last typed one are added too.
     */
    private Result apply(String text, int caretIn, boolean autocomplete) {
        StringBuilder out = new StringBuilder();
        StringBuilder extracted = new StringBuilder();
        int in = 0;
        int slot = 0;
        int caret = 0;
        while (slot < slots.size()) {
            Slot s = slots.get(slot);
            if (s.fixed) {
                if (in >= text.length() && !autocomplete) {
                    break;
                }
                out.append(s.ch);
                if (s.extractedFixed) {
                    extracted.append(s.ch);
                }
                if (in < text.length() && text.charAt(in) == s.ch) {
                    in++;
                    if (in <= caretIn) {
                        caret = out.length();
                    }
                }
                slot++;
                continue;
            }
            if (in >= text.length()) {
                break;
            }
            char c = text.charAt(in);
            if (fits(c, s.kind)) {
                out.append(c);
                extracted.append(c);
                in++;
                if (in <= caretIn) {
                    caret = out.length();
                }
                if (!s.repeat) {
                    slot++;
                }
            } else if (s.optional) {
                slot++;
            } else {
                in++;
            }
        }
        boolean complete = true;
        for (int i = slot; i < slots.size(); i++) {
            Slot s = slots.get(i);
            if (!s.fixed && !s.optional) {
                complete = false;
                break;
            }
        }
        if (caretIn >= text.length()) {
            caret = out.length();
        }
        return new Result(out.toString(), extracted.toString(), caret, complete);
    }
}
