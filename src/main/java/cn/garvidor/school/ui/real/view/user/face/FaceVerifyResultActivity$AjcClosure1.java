/*
 * Lets AspectJ around advice resume the annotated start call: run unpacks context, type, image
 * path and join point from its state array and forwards them to
 * FaceVerifyResultActivity.start_aroundBody0.
 */
package cn.garvidor.school.ui.real.view.user.face;

import android.content.Context;

import org.aspectj.runtime.internal.AroundClosure;

public class FaceVerifyResultActivity$AjcClosure1 extends AroundClosure {
  public FaceVerifyResultActivity$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    FaceVerifyResultActivity.start_aroundBody0((Context) state[0],(String) state[1],(String) state[2],(org.aspectj.lang.JoinPoint) state[3]);
    return null;
  }
}
