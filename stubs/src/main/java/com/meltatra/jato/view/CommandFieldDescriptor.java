// Stand-in for the web framework (com.meltatra.jato.view): descriptor of a command field.
package com.meltatra.jato.view;

public class CommandFieldDescriptor {
}
