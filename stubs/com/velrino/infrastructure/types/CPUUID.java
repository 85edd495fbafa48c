// Stand-in for the management server's CPUUID: the UUID of an object or domain.
package com.velrino.infrastructure.types;

import java.util.UUID;

public record CPUUID(UUID uuid) {
    public static CPUUID fromString(String text) {
        return text == null ? null : new CPUUID(UUID.fromString(text));
    }
}
