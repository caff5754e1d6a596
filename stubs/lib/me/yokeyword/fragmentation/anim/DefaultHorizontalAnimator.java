package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for the Fragmentation library's DefaultHorizontalAnimator (library not served):
 * fragments slide sideways, with the platform's slide animations.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
