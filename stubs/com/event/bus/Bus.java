// Stand-in for the renamed Otto event bus: Otto's own Bus (served).
package com.event.bus;

public class Bus extends com.squareup.otto.Bus {
}
