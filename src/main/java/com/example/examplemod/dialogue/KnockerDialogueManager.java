/*
 * Picks the text a knocker speaks. For greetings, it first checks a KnockerReputation profile's
 * fear, recent harm, attachment and trust; every other category chooses a pool of lines from a
 * reputation score alone. Each reputation method tests thresholds from the top down, so the first
 * threshold the score reaches decides the pool, and anything under the lowest threshold falls to a
 * final default list. Every random pick goes through randomLine, which keeps one history of recent
 * lines shared across all methods and callers, so the order of calls affects which lines can come
 * next. Note text is the exception: it maps a number straight to one fixed string with no
 * randomness.
 */
package com.example.examplemod.dialogue;

import com.example.examplemod.reputation.KnockerReputation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KnockerDialogueManager {

    /**
     * One generator shared by every pick, created without a fixed seed, so the choices differ from
     * run to run.
     */
    private static final Random RANDOM = new Random();
    /**
     * History of the lines returned by randomLine, oldest first, shared by all categories. Because
     * it holds the strings themselves, a line that appears in several pools is avoided in all of
     * them once picked; "Do you need something?" in both the 60 and 40 greeting tiers is one
     * example.
     */
    private static final List<String> RECENT_LINES = new ArrayList<>();
    /**
     * Pools here hold three to seven lines, so the history can contain a whole pool, which is the
     * case where randomLine falls back to the full list.
     */
    private static final int MAX_RECENT_LINES = 8;

    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private KnockerDialogueManager() {
    }

    /**
     * The profile rules come first, and the bare reputation is used only when none of them
     * matches.
     */
    public static String getPersonalizedGreeting(
            KnockerReputation profile,
            int reputation
    ) {
        // Without a profile only the reputation tiers apply.
        if (profile == null) {
            return getGreeting(reputation);
        }

        // Fear is tested first and overrides everything else: a profile with fear 80, trust 90 and
        // attachment 90 still gets a fearful line.
        if (profile.getFear() >= 70) {
            return randomLine(List.of(
                    "Don't come closer. I remember what you did.",
                    "You came back... keep your hands where I can see them.",
                    "I can hear you. Stay there."
            ));
        }

        // Recent harm of 15 or more beats high trust and attachment, but only once fear is under
        // 70.
        if (profile.getRecentHarm() >= 15) {
            return randomLine(List.of(
                    "You expect me to forget that so quickly?",
                    "I remember your hands. Do you remember what they did?",
                    "We were getting along. Then you hurt me."
            ));
        }

        // Both conditions must hold. Attachment 70 with trust 50 skips this rule, then also fails
        // the next one because attachment is not under 25, so it ends with the reputation
        // greeting.
        if (profile.getAttachment() >= 65 && profile.getTrust() >= 55) {
            return randomLine(List.of(
                    "There you are. I saved something to tell you.",
                    "I knew you'd come back. The house feels wrong without you.",
                    "Stay a little. I have been keeping watch for you."
            ));
        }

        // Covers profiles that trust but are not attached. Trust 50 with attachment 30 matches
        // neither this rule nor the previous one and falls through to getGreeting.
        if (profile.getTrust() >= 45 && profile.getAttachment() < 25) {
            return randomLine(List.of(
                    "I trust you with this. Don't make me regret it.",
                    "You have been fair to me. I noticed.",
                    "I can rely on you. That is... new."
            ));
        }

        return getGreeting(reputation);
    }

    /**
     * Returns one line from the pool, avoiding any line still in the recent history, and records
     * the pick so that later calls avoid it too.
     */
    private static String randomLine(List<String> lines) {
        // A null or empty pool yields an ellipsis instead of reaching nextInt(0), which would
        // throw.
        if (lines == null || lines.isEmpty()) {
            return "...";
        }

        // Prefer lines not shown recently; fall back to the full list when all were used.
        List<String> available = new ArrayList<>(lines);
        // removeAll drops every copy of each recent line, so duplicate history entries do no harm
        // here.
        available.removeAll(RECENT_LINES);

        // Example: once all three fear lines have been picked, all three sit in the eight-entry
        // history. The next fear greeting then draws from all three again and may repeat the most
        // recent one.
        if (available.isEmpty()) {
            available = new ArrayList<>(lines);
        }

        String selected = available.get(
                RANDOM.nextInt(available.size())
        );

        // The pick is appended even when it came from the fallback, so the same string can appear
        // in the history more than once.
        RECENT_LINES.add(selected);

        // Removing index 0 drops the oldest entry. Since each call adds exactly one line, the
        // history holds at most eight entries after this step.
        if (RECENT_LINES.size() > MAX_RECENT_LINES) {
            RECENT_LINES.remove(0);
        }

        return selected;
    }

    /**
     * Tiers are 100 and up, 80 to 99, 60 to 79, 40 to 59, and everything lower. For example, 79
     * fails the 100 and 80 tests and gets the 60 pool.
     */
    public static String getGreeting(int reputation) {

        if (reputation >= 100) {
            return randomLine(List.of(
                    "There you are.",
                    "I knew you would come back.",
                    "You don't have to look for me anymore.",
                    "I always know when you're nearby.",
                    "I was waiting for you.",
                    "You came back. Good."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "You're back.",
                    "I was wondering where you went.",
                    "I noticed you were gone.",
                    "Stay close. It's safer that way.",
                    "I kept an eye on things while you were gone.",
                    "I was beginning to think you'd forgotten me."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "You came back.",
                    "I knew you would.",
                    "It's quieter when you're around.",
                    "Do you need something?",
                    "I was waiting for you.",
                    "I'm glad you're here."
            ));
        }

        if (reputation >= 40) {
            return randomLine(List.of(
                    "You're still here.",
                    "Do you need something?",
                    "I suppose I can stay for a while.",
                    "I don't mind your company anymore.",
                    "You came back.",
                    "I suppose I can help."
            ));
        }

        // Scores under 40, including negative ones, get the largest pool of seven hostile lines.
        return randomLine(List.of(
                "What do you want?",
                "Why are you here?",
                "Go away.",
                "I don't trust you.",
                "What are you looking at?",
                "You should leave me alone.",
                "I don't know you."
        ));
    }

    /**
     * Uses the same five tiers as the greeting; only the pool under 40 threatens back rather than
     * forgiving.
     */
    public static String getHurtResponse(int reputation) {

        if (reputation >= 100) {
            return randomLine(List.of(
                    "...That hurt.",
                    "Even after that, I could never hate you.",
                    "You hurt me... but I know you.",
                    "It's alright. I forgive you.",
                    "I don't think you could ever make me leave.",
                    "If you wanted me gone, you wouldn't have come back."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "That hurt... I know you didn't mean it.",
                    "You can hurt me. Just don't leave.",
                    "I'm not angry with you.",
                    "I know you better than that.",
                    "It's alright. I won't hold it against you.",
                    "Please don't do that again."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "That was painful... but I forgive you.",
                    "I know you didn't mean to hurt me.",
                    "You could never make me hate you.",
                    "That hurt... but I'll let it go.",
                    "It's okay. Just don't do it again.",
                    "I don't want to fight you."
            ));
        }

        if (reputation >= 40) {
            return randomLine(List.of(
                    "That hurt... but I'll forgive you.",
                    "Please don't do that again.",
                    "I know you didn't mean it... probably.",
                    "I still trust you. A little.",
                    "That was unnecessary.",
                    "I'm giving you another chance."
            ));
        }

        // Below 40 the knocker answers hurt with threats.
        return randomLine(List.of(
                "You attacked me.",
                "Don't touch me again.",
                "You should not have done that.",
                "I'll make you regret that.",
                "You want a fight?",
                "Back away from me.",
                "Try that again and see what happens."
        ));
    }

    /**
     * The backstory grows longer and more revealing with reputation. The strings carry embedded
     * line breaks (\n\n), which are returned as they are.
     */
    public static String getPastResponse(int reputation) {

        if (reputation >= 100) {
            return randomLine(List.of(
                    "I remember you.\n\nNot from before.\nI know that doesn't make sense.\n\nBut sometimes, when I look at you...\n\nI feel like I've already watched you leave once.\n\nPlease don't make me remember what happened next.",
                    "There is a house I remember.\n\nA small one.\nWarm light in the windows.\n\nSomeone used to leave the door unlocked for me.\n\nI don't remember their face anymore.\n\nBut I remember waiting for them.",
                    "I think I used to be afraid of being alone.\n\nNow I'm afraid of something else.\n\nBeing forgotten.\n\nThat's why I remember you.\n\nEven when I don't remember why."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "You really want to know?\n\nI remember a house.\nNot this one. Another one.\n\nThere was a door.\n\nI used to wait beside it whenever it rained.\n\nSomeone was supposed to come back.\n\nThey never did.\n\nI kept waiting anyway.",
                    "I remember being afraid of the dark.\n\nThere was someone who used to leave the light on for me.\n\nI don't remember their face anymore.\n\nBut I remember the light.\n\nThat's the part that hurts.",
                    "Sometimes I remember a voice.\n\nI can't remember the words.\n\nOnly the way it sounded.\n\nI think I miss it.\n\nOr maybe I miss the person who used to speak."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "I remember a door.\n\nI don't know where it led anymore.\n\nBut I remember knocking on it.\n\nThree times.\n\nAlways three times.",
                    "I remember waiting.\n\nThat's the clearest thing.\n\nWaiting by a window.\nWaiting beside a door.\nWaiting for footsteps.\n\nThey never came.",
                    "There used to be someone who talked to me.\n\nI don't remember their name.\n\nSometimes I think I do.\n\nThen I wake up and it's gone again."
            ));
        }

        // The 40 tier has four lines where the higher tiers have three.
        if (reputation >= 40) {
            return randomLine(List.of(
                    "I remember a house.\n\nI think it was mine.\n\nThere was a door.\nAnd someone waiting behind it.",
                    "I remember being somewhere warm.\n\nThen I remember the cold.\n\nEverything after that is blurry.",
                    "I don't remember much.\n\nBut I remember footsteps.\n\nSomeone was always walking away from me.",
                    "Sometimes I remember things that aren't really memories.\n\nA window.\nA light.\nA voice.\n\nThen nothing."
            ));
        }

        // Below 40 the knocker refuses to share.
        return randomLine(List.of(
                "I don't know you well enough to tell you that.",
                "Why should I tell you?",
                "There isn't anything worth remembering.",
                "My past is none of your business.",
                "I don't like talking about it.",
                "Some things are better left forgotten."
        ));
    }

    /**
     * There are only four tiers: every score under 60 shares one pool. KnockerDialogueService
     * reaches this method after rejecting scores under 40.
     */
    public static String getHelpResponse(int reputation) {
        if (reputation >= 100) {
            return randomLine(List.of(
                    "Of course I'll help you.",
                    "You don't even have to ask twice.",
                    "Stay behind me. I'll deal with it.",
                    "If something comes for you, it'll have to get through me first.",
                    "I won't let anything happen to you."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "Alright. Stay close to me.",
                    "I'll help. Just don't wander off.",
                    "I can handle it.",
                    "If something happens, call for me.",
                    "I'll stay nearby."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "Fine. I'll help you.",
                    "I suppose I can do that.",
                    "Stay close.",
                    "I'll come if you call.",
                    "You don't have to deal with everything alone."
            ));
        }

        // The same pool serves every score under 60, from negative values up to 59.
        return randomLine(List.of(
                "I'll help. Don't make me regret it.",
                "Fine. But stay where I can see you.",
                "I can help a little.",
                "Alright. I'll stay nearby."
        ));
    }

    /**
     * Any score under 60 shares the last pool. KnockerDialogueService passes the score it read
     * before adding the gift's reputation.
     */
    public static String getFoodResponse(int reputation) {
        if (reputation >= 100) {
            return randomLine(List.of(
                    "You brought this for me?\n\nThank you.",
                    "You remembered what I like.",
                    "I didn't expect you to do that.",
                    "I'll keep it.\n\nI don't want to waste something you gave me.",
                    "You really are strange.\n\nIn a good way."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "For me?\n\nThank you.",
                    "You didn't have to do that.",
                    "I'll take it.\n\nThank you.",
                    "I appreciate that.",
                    "You keep surprising me."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "Thanks.",
                    "You can spare some for me?",
                    "I appreciate it.",
                    "I'll remember that.",
                    "That's kind of you."
            ));
        }

        // A score of 10 and a score of 59 draw from these same five lines.
        return randomLine(List.of(
                "Food?\n\nFor me?",
                "I suppose I'll take it.",
                "Thanks.",
                "You didn't have to.",
                "Alright. Thank you."
        ));
    }

    /**
     * Has the same tier layout as the food responses; the service also passes the score it read
     * before the weapon's reputation gain.
     */
    public static String getWeaponResponse(int reputation) {
        if (reputation >= 100) {
            return randomLine(List.of(
                    "You trust me with this?",
                    "I'll keep it safe.",
                    "I won't use it against you.",
                    "You gave me a weapon.\n\nI won't forget that.",
                    "If I need to protect you, I'll be ready."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "A weapon?\n\nYou trust me that much?",
                    "I'll make good use of it.",
                    "I'll keep this with me.",
                    "Thank you.\n\nI'll use it if I need to protect you.",
                    "I'll take it."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "You want me to have this?",
                    "Alright. I'll take it.",
                    "This might actually be useful.",
                    "I'll keep it.",
                    "Thanks. I can use this."
            ));
        }

        // The under-60 pool sounds surprised that it was handed a weapon at all.
        return randomLine(List.of(
                "You're giving me a weapon?",
                "Interesting.",
                "I suppose I can use this.",
                "Alright. I'll take it.",
                "You trust me with that?"
        ));
    }

    /**
     * Every pool admits to taking something from the player; the tone moves from curt under 60 to
     * apologetic at 100 and up.
     */
    public static String getStealResponse(int reputation) {
        if (reputation >= 100) {
            return randomLine(List.of(
                    "I borrowed something from your chest.\n\nI was going to return it before you noticed.",
                    "I took something.\n\nDon't worry. I kept it safe.",
                    "I was looking through your things.\n\nI hope you don't mind.",
                    "I found something interesting.\n\nI thought you might need it later."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "I borrowed something.\n\nI'll bring it back.",
                    "I found something interesting in your chest.",
                    "I took this.\n\nDon't look at me like that.",
                    "I was looking through your things.\n\nI didn't take much."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "I took something.\n\nI'll give it back eventually.",
                    "There was something useful inside.",
                    "I borrowed this.\n\nDon't worry about it.",
                    "I found something you might need later."
            ));
        }

        return randomLine(List.of(
                "I found something.",
                "There was something useful in that chest.",
                "I took something.",
                "Don't ask.",
                "You had too much stuff anyway."
        ));
    }

    /**
     * Under 60 the knocker declines; the 60, 80 and 100 tiers each reveal more about the knocking.
     */
    public static String getDeepMemoryResponse(int reputation) {
        if (reputation >= 100) {
            return randomLine(List.of(
                    "Do you know what I remember most?\n\nThe knocking.\n\nThree times.\n\nEvery night.\n\nI never knew who was on the other side.",
                    "Sometimes I think the door was never meant to open.\n\nMaybe I was supposed to stay outside forever.",
                    "I remember opening the door once.\n\nThere was nothing there.\n\nJust darkness.\n\nAnd footsteps behind me."
            ));
        }

        if (reputation >= 80) {
            return randomLine(List.of(
                    "I remember the knocking.\n\nThree times.\n\nAlways three times.",
                    "I remember opening a door.\n\nI wish I hadn't.",
                    "There was someone outside.\n\nOr at least... I think there was."
            ));
        }

        if (reputation >= 60) {
            return randomLine(List.of(
                    "I remember someone knocking.\n\nI don't know who it was.",
                    "There was always a sound at the door.\n\nI never answered.",
                    "Sometimes I still hear it."
            ));
        }

        // Fallback for any score under 60, including negative scores.
        return randomLine(List.of(
                "I don't remember enough yet.",
                "Maybe I'll tell you another time.",
                "Not yet.",
                "I don't think I'm ready to remember that."
        ));
    }

    /**
     * A fixed mapping that never touches RANDOM or the recent-line history, so the same number
     * always gives the same text. Only 1 through 7 have their own notes; 0, negative numbers and
     * anything above 7 all get the default text.
     */
    public static String getNoteText(int noteNumber) {
        return switch (noteNumber) {
            case 1 -> "I don't remember the first thing I lost.\n\nMaybe it was my home.\nMaybe it was someone.\n\nI only remember being alone.";
            case 2 -> "There used to be a place I called home.\n\nI remember the door.\nI remember the light.\n\nI don't remember who was behind it.";
            case 3 -> "People used to tell me to leave.\n\nSo I did.\n\nI kept walking until there was nowhere left to go.";
            case 4 -> "I learned something while I was alone.\n\nPeople disappear.\nPlaces disappear.\nMemories disappear.\n\nI don't want that to happen again.";
            case 5 -> "Sometimes I remember a voice.\n\nI can't remember the words.\n\nOnly the way it sounded.\n\nI think I miss it.";
            case 6 -> "I don't like empty houses.\n\nThey remind me of something.\n\nSomething I don't want to remember.";
            case 7 -> "I used to think being alone was safe.\n\nI was wrong.";
            default -> "I don't know why I'm writing this.\n\nMaybe I'm afraid I'll forget.";
        };
    }
}
