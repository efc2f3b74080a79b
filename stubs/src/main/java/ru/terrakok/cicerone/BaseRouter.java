// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone), not served here: base of routers; sends commands
// through its command buffer (the NavigatorHolder of the Cicerone that owns it).
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public abstract class BaseRouter {

    private final CommandBuffer commandBuffer = new CommandBuffer();

    CommandBuffer getCommandBuffer() {
        return commandBuffer;
    }

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
