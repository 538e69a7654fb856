// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

/**
 * Emitter settings only (no particles are simulated). stopSystem() ends it; with auto-remove
 * set it is then removed from its parent (with cleanup) at once.
 */
public abstract class CCParticleSystem extends CCNode {
    protected final int totalParticles;
    protected boolean active = true;
    protected boolean autoRemoveOnFinish;
    protected CCTexture2D texture;
    protected float duration = -1;
    protected int emitterMode;
    protected int positionType;
    protected final CGPoint gravity = new CGPoint();
    protected final CGPoint posVar = new CGPoint();
    protected float speed, speedVar, radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar;
    protected float angle, angleVar, life, lifeVar, emissionRate;
    protected float startSpin, startSpinVar, endSpin, endSpinVar, startSize, startSizeVar, endSize, endSizeVar;
    protected ccColor4F startColor, startColorVar, endColor, endColorVar;
    protected boolean blendAdditive;

    protected CCParticleSystem(int numberOfParticles) {
        totalParticles = numberOfParticles;
    }

    public void stopSystem() {
        active = false;
        if (autoRemoveOnFinish) {
            // The library only marks the system stopped here and removes it in a later update,
            // once its last particle has died; this stub has no particles, so it removes itself at
            // once.
            removeSelf();
        }
    }

    public boolean isActive() {
        return active;
    }

    public int getTotalParticles() {
        return totalParticles;
    }

    public float getLife() {
        return life;
    }

    public float getRadialAccel() {
        return radialAccel;
    }

    public void setAutoRemoveOnFinish(boolean b) {
        autoRemoveOnFinish = b;
    }

    public void setTexture(CCTexture2D t) {
        texture = t;
    }

    public void setDuration(float d) {
        duration = d;
    }

    public void setEmitterMode(int m) {
        emitterMode = m;
    }

    public void setPositionType(int t) {
        positionType = t;
    }

    public void setGravity(CGPoint g) {
        gravity.set(g.x, g.y);
    }

    public void setPosVar(CGPoint v) {
        posVar.set(v.x, v.y);
    }

    public void setSpeed(float v) {
        speed = v;
    }

    public void setSpeedVar(float v) {
        speedVar = v;
    }

    public void setRadialAccel(float v) {
        radialAccel = v;
    }

    public void setRadialAccelVar(float v) {
        radialAccelVar = v;
    }

    public void setTangentialAccel(float v) {
        tangentialAccel = v;
    }

    public void setTangentialAccelVar(float v) {
        tangentialAccelVar = v;
    }

    public void setAngle(float v) {
        angle = v;
    }

    public void setAngleVar(float v) {
        angleVar = v;
    }

    public void setLife(float v) {
        life = v;
    }

    public void setLifeVar(float v) {
        lifeVar = v;
    }

    public void setEmissionRate(float v) {
        emissionRate = v;
    }

    public void setStartSpin(float v) {
        startSpin = v;
    }

    public void setStartSpinVar(float v) {
        startSpinVar = v;
    }

    public void setEndSpin(float v) {
        endSpin = v;
    }

    public void setEndSpinVar(float v) {
        endSpinVar = v;
    }

    public void setStartSize(float v) {
        startSize = v;
    }

    public void setStartSizeVar(float v) {
        startSizeVar = v;
    }

    public void setEndSize(float v) {
        endSize = v;
    }

    public void setStartColor(ccColor4F c) {
        startColor = c;
    }

    public void setStartColorVar(ccColor4F c) {
        startColorVar = c;
    }

    public void setEndColor(ccColor4F c) {
        endColor = c;
    }

    public void setEndColorVar(ccColor4F c) {
        endColorVar = c;
    }

    public void setBlendAdditive(boolean b) {
        blendAdditive = b;
    }
}
