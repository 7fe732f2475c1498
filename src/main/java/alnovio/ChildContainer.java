/*
 * Abstract Component that owns child components and passes touch, scale, alpha, pivot and cancel
 * calls on to them. Children sit in two structures: the insertion-ordered children list and
 * sortedChildren, which holds only the visible ones ordered by depth through ZOrderComparator.
 * addChild gives each child a depth equal to its insertion index, so later children get higher
 * depth. drawContent paints in ascending depth, so later children land on top, and handleEvent
 * offers touches from the last child back to the first, so the top-most child answers first. A
 * subclass supplies getUnscaledHeight, which detach calls.
 */
package alnovio;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ChildContainer extends Component
{
    private SortedQueue sortedChildren;
    ArrayList children;
    
    /**
     * Touch is turned off for the container itself; touches still reach the children through
     * handleEvent.
     */
    private ChildContainer(final GameBase gameBase, final float n, final float n2) {
        super(gameBase);
        this.sortedChildren = new SortedQueue(new ZOrderComparator(this));
        this.children = new ArrayList();
        this.touchEnabled = false;
        this.setSize(n, n2);
    }
    
    public ChildContainer(final GameBase gameBase) {
        // Both dimensions are set to a float close to Integer.MAX_VALUE, so a container made this
        // way has an effectively unbounded size.
        this(gameBase, 2.14748365E9f, 2.14748365E9f);
    }
    
    public final void resetScroll() {
        this.stageY = 0.0f;
        this.stageX = 0.0f;
    }
    
    /**
     * Rejects null, a child already in this container and a child owned by another parent, in that
     * order, each with its own exception. The depth is the list size read before the add, so the
     * first child gets 0, the second 1, and so on.
     */
    public final void addChild(final Component component) {
        final int size = this.children.size();
        if (component == null) {
            throw new IllegalArgumentException("You can not trick me - this child is null!");
        }
        if (component.parent != null) {
            if (component.parent == this) {
                throw new IllegalStateException("Once child been added he cannot be added again - Once family always family");
            }
            throw new IllegalStateException("Our policy is currently against children kidnaping, you canno't take " + component + " from his true parent, " + component.parent);
        }
        else {
            // A component whose key is the very string instance "Stage" is only attached; it is
            // not put in children, gets no depth and has no parent set.
            if (component.getKey() == "Stage") {
                component.attach();
            }
            else {
                this.children.add(component);
                component.depth = size;
                // Invisible children go into the list but not into sortedChildren, so they are
                // neither drawn nor given a depth position in the draw order.
                if (component.visible) {
                    this.sortedChildren.add(component);
                }
                component.setParent(this);
                component.detach();
            }
        }
    }
    
    @Override
    final void detach() {
        // Detaching a container only calls the subclass hook getUnscaledHeight.
        this.getUnscaledHeight();
    }
    
    @Override
    final void attach() {
        // Children are attached before the container itself.
        for (final Component component : (ArrayList<Component>) this.children) {
            component.attach();
        }
        super.attach();
    }
    
    public Component getChild(final int n) {
        return (Component)this.children.get(n);
    }
    
    @Override
    public void cancel() {
        super.cancel();
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component)this.children.get(i)).cancel();
        }
    }
    
    @Override
    public boolean handleEvent(final TouchEventWrapper touchEventWrapper) {
        // An invisible container reports false without offering the event to any child or to
        // itself.
        boolean b;
        if (this.visible) {
            boolean handleEvent = false;
            // Walks children from the highest index down and stops at the first one that returns
            // true; the container's own handler runs only when no child took the event.
            int n = this.children.size() - 1;
            while (true) {
                if (n < 0) {
                    break;
                }
                if (((Component)this.children.get(n)).handleEvent(touchEventWrapper)) {
                    handleEvent = true;
                    break;
                }
                --n;
            }
            if (!handleEvent) {
                handleEvent = super.handleEvent(touchEventWrapper);
            }
            b = handleEvent;
        }
        else {
            b = false;
        }
        return b;
    }
    
    /**
     * Despite the name, a visible component is inserted into sortedChildren; only an invisible one
     * is taken out of it.
     */
    final void removeChild(final Component component) {
        if (component.visible) {
            this.sortedChildren.add(component);
        }
        else {
            final SortedQueue sortedChildren = this.sortedChildren;
            // The search uses the depth comparator, so it matches any item of equal depth. A
            // negative result r is turned back into its insertion point -r-1; for example r = -3
            // removes the item at index 2.
            final int binarySearch = Collections.binarySearch(sortedChildren.items, component, sortedChildren.comparator);
            if (binarySearch >= 0) {
                sortedChildren.items.remove(binarySearch);
            }
            else {
                sortedChildren.items.remove(binarySearch * -1 - 1);
            }
        }
    }
    
    @Override
    public final void setScale(final float n, final float n2) {
        super.setScale(n, n2);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component)this.children.get(i)).setScale(n, n2);
        }
    }
    
    @Override
    public final void fitToSize(final float n, final float n2, final boolean b) {
        // The parent's fit is computed first and the resulting scaleX and scaleY are then copied
        // to every child, so children follow the parent's scale rather than fitting their own
        // size.
        super.fitToSize(n, n2, b);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component)this.children.get(i)).setScale(this.scaleX, this.scaleY);
        }
    }
    
    @Override
    public boolean setAlpha(final float n) {
        // Children get the new alpha only when the parent's setAlpha reports true; otherwise they
        // are left untouched and false is returned.
        final boolean alpha = super.setAlpha(n);
        boolean b = false;
        if (alpha) {
            b = true;
            for (int i = 0; i < this.children.size(); ++i) {
                ((Component)this.children.get(i)).setAlpha(n);
            }
        }
        return b;
    }
    
    @Override
    public final void setPivot(final float n, final float n2) {
        super.setPivot(n, n2);
        for (int i = 0; i < this.children.size(); ++i) {
            ((Component)this.children.get(i)).setPivot(n, n2);
        }
    }
    
    @Override
    protected final void checkMatrix() {
    }
    
    @Override
    public final String getPath() {
        // Appends the child count to the parent path; a container with three children ends in
        // "(3)".
        return super.getPath() + "(" + this.children.size() + ")";
    }
    
    @Override
    protected void drawContent(final Canvas canvas) {
        // Only visible children in sortedChildren are painted, in ascending depth. Each child's
        // stage position is taken relative to this container before it draws.
        for (int i = 0; i < this.sortedChildren.items.size(); ++i) {
            final Component component = (Component)this.sortedChildren.items.get(i);
            component.obtainStagePosition2(this);
            component.draw(canvas);
        }
    }
    
    /**
     * Abstract hook that detach calls; subclasses decide what it does.
     */
    protected abstract void getUnscaledHeight();
}
