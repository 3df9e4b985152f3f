// Stand-in for the web framework (com.meltatra.jato.view): descriptor of a display field.
package com.meltatra.jato.view;

public class DisplayFieldDescriptor {
}
