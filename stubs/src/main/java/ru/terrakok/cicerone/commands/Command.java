// Stand-in for Cicerone 5.1 (ru.terrakok.cicerone.commands), not served here: a navigation command
// that a Navigator applies.
package ru.terrakok.cicerone.commands;

public interface Command {
}
