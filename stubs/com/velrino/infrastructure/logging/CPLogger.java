// Stand-in for the management server's CPLogger: a logger named for a class, over java.util.logging.
package com.velrino.infrastructure.logging;

import java.util.logging.Logger;

public class CPLogger {
    final Logger logger;

    public CPLogger(Class<?> owner) {
        this.logger = Logger.getLogger(owner.getName());
    }
}
