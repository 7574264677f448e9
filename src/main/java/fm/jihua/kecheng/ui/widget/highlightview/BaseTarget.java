/*
 * Partial Target implementation that holds the display settings HighlightView reads through the
 * Target interface: the shape type, a touch flag, padding values, a radius and a hint-placement
 * flag. getRect is left to subclasses. Setters only store values, and HighlightView picks them up
 * the next time it runs updateTarget.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

public abstract class BaseTarget implements Target {
  private boolean  enabled      = true;                // Tells if current target is enabled

  protected final Target.AreaType      areaType;
  /**
   * Returned by isIgnorePadding and also written by setIgnorePadding. When it is true,
   * HighlightView fades out at once for a touch inside the rect.
   */
  protected boolean              dismissOnTouch;


  protected int paddingLeft;
  protected int paddingTop;
  protected int paddingRight;
  protected int paddingBottom;

  protected int radius     = -1;
  /**
   * Returned by isCloseHintEnabled. When it is true, HighlightView puts the hint above the target
   * wherever the target sits.
   */
  private   boolean hintBelow  = false;
  public BaseTarget(Target.AreaType areaType, boolean dismissOnTouch) {
    this.areaType = areaType;
    this.dismissOnTouch = dismissOnTouch;
  }

  public void setIgnorePadding(boolean ignorePadding){
    this.dismissOnTouch=ignorePadding;
  }

  public void setHintBelow(boolean hintBelow){
    this.hintBelow=hintBelow;
  }
  /**
   * if the shape is round, circle radius
   * @param radius
   */
  public void setRadius(int radius){
    this.radius=radius;
  }

  public void setPaddingRight(int paddingRight){
    this.paddingRight=paddingRight;
  }

  public void setPaddingBottom(int paddingBottom){
    this.paddingBottom=paddingBottom;
  }

  public void setPaddingLeft(int paddingLeft){
    this.paddingLeft=paddingLeft;
  }

  public void setPaddingTop(int paddingTop){
    this.paddingTop=paddingTop;
  }

  public boolean isEnabled() {
    return enabled;
  }



  @Override public boolean isIgnorePadding() {
    return dismissOnTouch;
  }


  @Override
  public Target.AreaType getAreaType() {
    return this.areaType;
  }

  // circle radius of a round target, -1 if not set
  @Override
  public int getPaddingTop(){
    return this.radius;
  }

  @Override
  public boolean isCloseHintEnabled() {
    return this.hintBelow;
  }
}
