// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone.commands), not served here: close the current
// screen.
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
