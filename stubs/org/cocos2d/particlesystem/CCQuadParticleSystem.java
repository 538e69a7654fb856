// Stand-in for the cocos2d-android class, plain, for the Robolectric host.
package org.cocos2d.particlesystem;

public class CCQuadParticleSystem extends CCParticleSystem {
    public CCQuadParticleSystem(int numberOfParticles) {
        super(numberOfParticles);
    }
}
