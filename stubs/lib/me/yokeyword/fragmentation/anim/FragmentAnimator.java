package me.yokeyword.fragmentation.anim;

/**
 * Stand-in for the Fragmentation library's FragmentAnimator (library not served): the enter,
 * exit, pop-enter and pop-exit animations of fragment transitions (0 = none).
 */
public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }
}
