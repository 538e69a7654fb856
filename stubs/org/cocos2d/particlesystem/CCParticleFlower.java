// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

/** A ready-made emitter (250 particles, endless, at the window's centre). */
public class CCParticleFlower extends CCQuadParticleSystem {
    protected CCParticleFlower() {
        super(250);
        duration = -1;
        speed = 80;
        speedVar = 10;
        radialAccel = -60;
        tangentialAccel = 15;
        angle = 90;
        angleVar = 360;
        life = 4;
        lifeVar = 1;
        startSize = 30;
        startSizeVar = 10;
        endSize = -1;
        emissionRate = totalParticles / life;
        blendAdditive = true;
        CGSize ws = CCDirector.sharedDirector().winSizeRef();
        setPosition(ws.width / 2, ws.height / 2);
    }

    public static CCParticleFlower node() {
        return new CCParticleFlower();
    }
}
